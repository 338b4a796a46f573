/*
 * Builds a reducer for a failed phone-number submission. It copies the live state and puts back
 * the captured entry screen, with that screen's first property set to whether the error is
 * InvalidPhoneNumber. It also stores the given error message.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.auth.phone.PhoneAuthError
import com.vellazo.auth.phone.PhoneSubmitResult
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import org.orbitmvi.orbit.syntax.IntentContext

internal class SubmitPhoneNumberReduction(
    private val currentState: ScreenContentState.EnterPhoneNumber,
    private val result: PhoneSubmitResult,
    private val errorMessage: String,
) : (IntentContext<TopLevelState>) -> TopLevelState {
    override fun invoke(context: IntentContext<TopLevelState>): TopLevelState {
        // Only a Failure result fits here; a Success result makes this cast throw.
        val error = (result as PhoneSubmitResult.Failure).error
        return context.state.copy(
            screenContentState =
                currentState.copy(
                    error is PhoneAuthError.InvalidPhoneNumber,
                ),
            errorMessage = errorMessage,
        )
    }
}
