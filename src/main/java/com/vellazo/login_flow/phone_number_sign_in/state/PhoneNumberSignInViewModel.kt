/*
 * Drives the phone-number sign-in screen as an Orbit MVI container that holds a TopLevelState and
 * emits SideEffects. On creation it starts subscriptions to configuration and signed-in status,
 * plus a one-shot attempt to prefill the phone number. UI events arrive through onIntent or the
 * internal intent functions. Submitting a number or a code is delegated to intent objects that
 * receive this view model; the constructor dependencies are internal, so those objects can read
 * them.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.auth.AuthManager
import com.vellazo.auth.phone.PhoneAuthService
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.di.SdkDependencies
import com.vellazo.logger.LucraLogger
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.Intent
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.SideEffect
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformWhile
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container

internal class PhoneNumberSignInViewModel(
    internal val userRepository: UserRepository,
    internal val configurationRepository: ConfigurationRepository,
    internal val authManager: AuthManager,
    internal val logger: LucraLogger,
    internal val ioDispatcher: CoroutineDispatcher,
    internal val phoneAuthService: PhoneAuthService,
) : ViewModel(), ContainerHost<TopLevelState, SideEffect> {

    /**
     * onCreate launches these three intents in order, but each one runs as its own coroutine, so
     * they proceed concurrently.
     */
    override val container: Container<TopLevelState, SideEffect> = container(
        initialState = TopLevelState(),
        onCreate = {
            subscribeToConfig()
            subscribeToSignedInStatus()
            tryToPrepopulatePhoneNumber()
        }
    )

    internal fun onIntent(intent: Intent) = handleIntent(intent)

    private fun subscribeToConfig(): Job = intent {
        // repeatOnSubscription runs the block only while something collects the container's flows.
        // It cancels the block when the last collector leaves and starts it again on the next
        // subscription.
        repeatOnSubscription {
            SubscribeToConfig(this@PhoneNumberSignInViewModel, this@intent)()
        }
    }

    private fun subscribeToSignedInStatus(): Job = intent {
        repeatOnSubscription {
            SubscribeToSignedInStatus(this@PhoneNumberSignInViewModel, this@intent)()
        }
    }

    // Runs once, on the first state showing the phone number entry screen.
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun tryToPrepopulatePhoneNumber(): Job = intent {
        // stateFlow emits the current state first. transformWhile passes on EnterPhoneNumber
        // screens and completes at the first other screen, so prefilling is skipped entirely if
        // the screen already differs. distinctUntilChangedBy on the class collapses repeated
        // EnterPhoneNumber states. firstOrNull stops after the first mapped result, so the prefill
        // runs at most once per call.
        containerContext.stateFlow
            .transformWhile { topLevelState ->
                val screen = topLevelState.screenContentState
                if (screen is ScreenContentState.EnterPhoneNumber) {
                    emit(screen)
                    true
                } else {
                    false
                }
            }
            .distinctUntilChangedBy { it::class }
            .mapLatest { screen ->
                prepopulatePhoneNumber(this@intent, state)
            }
            .firstOrNull()
    }

    internal fun submitPhoneNumber(phoneNumber: String): Job = intent {
        SubmitPhoneNumberIntent(phoneNumber, this@PhoneNumberSignInViewModel)(this)
    }

    internal fun continueToVerificationCodeScreen(phoneNumber: String): Job = intent {
        // The code has been sent; this clears any earlier error.
        reduce {
            // copy keeps every other field of TopLevelState unchanged. Only the screen is
            // replaced, and the error is cleared.
            state.copy(
                screenContentState = ScreenContentState.EnterVerificationCode(
                    enteredPhoneNumber = phoneNumber
                ),
                errorMessage = null
            )
        }
    }

    // Runs once, on the first state showing the verification code screen.
    @OptIn(ExperimentalCoroutinesApi::class)
    internal fun resendCode(): Job = intent {
        // Same one-shot pattern as the prefill. If the current screen is not
        // EnterVerificationCode, the flow completes empty and no code is resent.
        containerContext.stateFlow
            .transformWhile { topLevelState ->
                val screen = topLevelState.screenContentState
                if (screen is ScreenContentState.EnterVerificationCode) {
                    emit(screen)
                    true
                } else {
                    false
                }
            }
            .distinctUntilChangedBy { it::class }
            .mapLatest {
                // Runs once, with the container's state as it stands when the first
                // verification-code screen is seen.
                resendCodeRunOn(this@PhoneNumberSignInViewModel, state)
            }
            .firstOrNull()
    }

    internal fun submitVerificationCode(code: String): Job = intent {
        SubmitVerificationCodeIntent(code, this@PhoneNumberSignInViewModel)(this)
    }

    internal fun onBackClicked(): Job = intent {
        handleBackClicked()
    }

    companion object {
        fun Factory(
            deps: SdkDependencies
        ): ViewModelProvider.Factory {
            // Builds the view model from SdkDependencies, passing each dependency by position in
            // constructor order.
            return viewModelFactory {
                initializer {
                    PhoneNumberSignInViewModel(
                        deps.userRepository,
                        deps.configurationRepository,
                        deps.authManager,
                        deps.lucraLogger,
                        deps.ioDispatcher,
                        deps.phoneAuthService,
                    )
                }
            }
        }
    }
}
