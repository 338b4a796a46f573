package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import org.orbitmvi.orbit.syntax.IntentContext

/**
 * After a resent code: the captured verification screen, with no error and no loading.
 */
internal class ResendCodeSuccessReduction(
    private val currentState: ScreenContentState.EnterVerificationCode,
) : (IntentContext<TopLevelState>) -> TopLevelState {
  override fun invoke(context: IntentContext<TopLevelState>): TopLevelState {
    return context.state.copy(
        errorMessage = null,
        screenContentState = currentState,
        loading = false,
    )
  }
}
