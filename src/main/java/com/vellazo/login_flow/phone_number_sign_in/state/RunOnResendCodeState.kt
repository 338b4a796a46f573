/*
 * Runs a reducer through the container only while the verification-code screen is shown.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import org.orbitmvi.orbit.syntax.ContainerContext

private suspend fun ContainerContext<TopLevelState, *>.runOnResendCodeState(
    reducer: (Any) -> Any?,
) {
  // The cast fits the Any-typed wrapper to reduce's signature; type erasure makes it unchecked.
  @Suppress("UNCHECKED_CAST")
  reduce(
      ResendCodeStateReducer(
          reducer = reducer,
      ) as (TopLevelState) -> TopLevelState,
  )
}
