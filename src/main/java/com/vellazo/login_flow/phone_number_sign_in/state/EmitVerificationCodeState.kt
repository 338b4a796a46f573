/*
 * Emits the value downstream when it is a TopLevelState on the verification-code screen, and
 * otherwise emits null; the Boolean return says which case happened.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Any?>.emitVerificationCodeState(
    value: Any,
): Boolean {
  return when {
      value is TopLevelState &&
          value.screenContentState is ScreenContentState.EnterVerificationCode -> {
          emit(value = value)
          true
      }
      else -> {
          emit(value = null)
          false
      }
  }
}
