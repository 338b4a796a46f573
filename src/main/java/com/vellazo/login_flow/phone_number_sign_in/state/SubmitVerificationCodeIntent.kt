package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.auth.phone.PhoneAuthError
import com.vellazo.auth.phone.PhoneAuthResult
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.SideEffect
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import kotlinx.coroutines.withContext
import org.orbitmvi.orbit.annotation.OrbitExperimental
import org.orbitmvi.orbit.syntax.Syntax

@OptIn(OrbitExperimental::class)
internal class SubmitVerificationCodeIntent(
    private val code: String,
    private val model: PhoneNumberSignInViewModel
) : suspend (Syntax<TopLevelState, SideEffect>) -> Unit {

    override suspend operator fun invoke(syntax: Syntax<TopLevelState, SideEffect>) {

        syntax.runOn<TopLevelState> {
            // Throws ClassCastException unless the screen is EnterVerificationCode; this snapshot
            // is taken before SubmittingReducer, and both error branches rebuild from it.
            val currentState = state.screenContentState as ScreenContentState.EnterVerificationCode
            // Empty or whitespace-only codes never reach phoneAuthService.
            val codeValid = code.isNotBlank()
            if (codeValid) {
                reduce(SubmittingReducer)
                when (
                    val result = withContext(model.ioDispatcher) {
                        SubmitCodeRequest(model, code)()
                    }
                ) {
                    is PhoneAuthResult.Success -> {
                        // On success only a side effect is posted; state is left as SubmittingReducer
                        // set it.
                        postSideEffect(SideEffect.AuthenticationCompleted)
                    }

                    is PhoneAuthResult.Failure -> {
                        postSideEffect(SideEffect.PerformErrorHaptic)
                        val error = when (result.error) {
                            is PhoneAuthError.InvalidCode -> {
                                "Incorrect code sent, try again or resend."
                            }
                            else -> "An unknown exception occurred, try again or resend."
                        }
                        // Screen content is rebuilt from currentState, captured before
                        // verifying started.
                        reduce(ShowErrorReducer(currentState, error))
                    }
                }
            } else {
                // A blank code gets a haptic and the prompt to enter the code.
                postSideEffect(SideEffect.PerformErrorHaptic)
                reduce(SubmitVerificationCodeReducer(currentState))
            }
        }
    }
}
