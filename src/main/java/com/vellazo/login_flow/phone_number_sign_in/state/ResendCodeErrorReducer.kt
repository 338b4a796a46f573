/*
 * Builds the state after a failed resend: it sets a fixed error message, clears loading and
 * restores the verification screen captured at construction; other fields are copied from the
 * current state.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import org.orbitmvi.orbit.syntax.IntentContext

internal class ResendCodeErrorReducer(
    private val currentState: ScreenContentState.EnterVerificationCode,
) : (IntentContext<TopLevelState>) -> TopLevelState {
  override fun invoke(context: IntentContext<TopLevelState>): TopLevelState {
    return context.state.copy(
        errorMessage = "Unable to send the verification code.",
        screenContentState = currentState,
        loading = false,
    )
  }
}
