/*
 * Builds the state while a resend is in flight: loading is set, any earlier error is cleared and
 * the captured verification screen is kept; other fields are copied unchanged.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import org.orbitmvi.orbit.syntax.IntentContext

private class ResendCodeLoadingReducer(
    private val currentState: ScreenContentState.EnterVerificationCode,
) : (IntentContext<TopLevelState>) -> TopLevelState {
  override fun invoke(context: IntentContext<TopLevelState>): TopLevelState {
    return context.state.copy(
        errorMessage = null,
        screenContentState = currentState,
        loading = true,
    )
  }
}
