/*
 * Handles a phone number submission as an Orbit intent, acting only while the screen is on the
 * number entry step. It submits the number through the view model on its IO dispatcher. On success
 * it moves on to verification; on failure it posts an error haptic and reduces state with a
 * user-facing message.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.auth.phone.PhoneAuthError
import com.vellazo.auth.phone.PhoneSubmitResult
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.SideEffect
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import kotlinx.coroutines.withContext
import org.orbitmvi.orbit.annotation.OrbitExperimental
import org.orbitmvi.orbit.syntax.Syntax

@OptIn(OrbitExperimental::class)
internal class SubmitPhoneNumberIntent(
    private val phoneNumber: String,
    private val model: PhoneNumberSignInViewModel
): suspend (Syntax<TopLevelState, SideEffect>) -> Unit {
    override suspend operator fun invoke(intent: Syntax<TopLevelState, SideEffect>): Unit = with(intent) {
        // Only acts while the screen is on the phone number entry step.
        runOn<TopLevelState>(predicate = { it.screenContentState is ScreenContentState.EnterPhoneNumber }) {
            // The cast holds because runOn enters this block only when the predicate matched; it
            // is captured before the suspending call.
            val currentState = state.screenContentState as ScreenContentState.EnterPhoneNumber
            // A prepopulated number in state wins; the constructor argument is used only when that
            // field is null.
            val inputPhoneNumber = state.prepopulatedPhoneNumber ?: phoneNumber

            val result = withContext(model.ioDispatcher) {
                model.submitPhoneNumberResult(inputPhoneNumber)
            }
            when (result) {
                is PhoneSubmitResult.Success -> model.continueToVerificationCodeScreen(result.sanitizedPhoneNumber)
                is PhoneSubmitResult.Failure -> {
                    postSideEffect(SideEffect.PerformErrorHaptic)
                    // Any error type not listed here gets the generic message.
                    val errorMessage = when (result.error) {
                        is PhoneAuthError.InvalidPhoneNumber -> "Please enter a valid phone number."
                        is PhoneAuthError.AlreadyLoggedIn -> "You are already signed in."
                        is PhoneAuthError.NetworkError -> "A network error occurred. Please try again."
                        else -> "An unexpected error occurred. Please try again."
                    }
                    reduce(SubmitPhoneNumberReduction(currentState, result, errorMessage))
                }
            }
        }
    }
}
