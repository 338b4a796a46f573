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

class PhoneNumberSignInViewModel(
    private val userRepository: UserRepository,
    private val configurationRepository: ConfigurationRepository,
    private val authManager: AuthManager,
    private val logger: LucraLogger,
    private val ioDispatcher: CoroutineDispatcher,
    private val phoneAuthService: PhoneAuthService,
) : ViewModel(), ContainerHost<TopLevelState, SideEffect> {

    override val container: Container<TopLevelState, SideEffect> = container(
        initialState = TopLevelState(),
        onCreate = {
            subscribeToConfig()
            subscribeToSignedInStatus()
            tryToPrepopulatePhoneNumber()
        }
    )

    internal fun onIntent(intent: Intent): Job = intent {
        when (intent) {
            is Intent.SubmitPhoneNumber -> submitPhoneNumber(intent.phoneNumber)
            is Intent.ResendCode -> resendCode()
            is Intent.SubmitVerificationCode -> submitVerificationCode(intent.code)
            is Intent.BackClicked -> onBackClicked()
        }
    }

    private fun subscribeToConfig(): Job = intent {
        // Collection runs only while the container has subscribers and restarts when one returns.
        repeatOnSubscription {
            configurationRepository.config.collect { config ->
                reduce { state.copy(config = config) }
            }
        }
    }

    private fun subscribeToSignedInStatus(): Job = intent {
        repeatOnSubscription {
            authManager.isSignedIn.collect { signedIn ->
                if (signedIn) postSideEffect(SideEffect.SignedIn)
            }
        }
    }

    // Runs once, on the first state showing the phone number entry screen.
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun tryToPrepopulatePhoneNumber(): Job = intent {
        // The state flow replays the current state first, so this stops at once if the screen is
        // not phone number entry when the lookup starts.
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
                val phoneNumber = phoneAuthService.getDevicePhoneNumber() ?: return@mapLatest
                // This copies the screen as it was first emitted, not the current one.
                reduce { state.copy(screenContentState = screen.copy(phoneNumber = phoneNumber)) }
            }
            .firstOrNull()
    }

    private fun submitPhoneNumber(phoneNumber: String): Job = intent {
        // The screen changes only after this call returns. If it throws, the user stays on phone
        // number entry.
        phoneAuthService.sendVerificationCode(phoneNumber)
        continueToVerificationCodeScreen(phoneNumber)
    }

    private fun continueToVerificationCodeScreen(phoneNumber: String): Job = intent {
        // This clears any earlier error and shows loading until the code step moves on.
        reduce {
            state.copy(
                screenContentState = ScreenContentState.EnterVerificationCode(
                    isLoading = true,
                    phoneNumber = phoneNumber
                ),
                errorMessage = null
            )
        }
    }

    // Runs once, on the first state showing the verification code screen.
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun resendCode(): Job = intent {
        // If the verification code screen is not current when this is called, collection ends at
        // once and no code is resent.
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
            .mapLatest { screen ->
                phoneAuthService.sendVerificationCode(screen.phoneNumber)
            }
            .firstOrNull()
    }

    private fun submitVerificationCode(code: String): Job = intent {
        phoneAuthService.verifyCode(code)
    }

    private fun onBackClicked(): Job = intent {
        postSideEffect(SideEffect.NavigateBack)
    }

    companion object {
        fun Factory(
            deps: SdkDependencies
        ): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    // The arguments are positional, so their order must match the constructor.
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
