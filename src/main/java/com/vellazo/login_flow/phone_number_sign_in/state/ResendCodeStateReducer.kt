package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState

// Applies the reducer only while the verification code screen is shown;
//     any other state, or a null result, leaves the state unchanged.
internal class ResendCodeStateReducer(
    private val reducer: (Any) -> Any?,
) : (Any) -> Any {
  override fun invoke(state: Any): Any {
    // Input of another type passes through unchanged instead of failing a cast.
    val typedState = state as? TopLevelState
    return when (typedState == null ||
        typedState.screenContentState !is ScreenContentState.EnterVerificationCode) {
      true -> state
      // A null from the reducer keeps the original state, so this never returns null.
      false -> reducer(state) ?: state
    }
  }
}
