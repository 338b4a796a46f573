/*
 * Handles a back press: if the state allows stepping back, it clears any error and returns to a
 * new phone-number entry screen; otherwise it posts Exit for the screen.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.SideEffect
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<TopLevelState, SideEffect>.handleBackClicked() {
  when {
    state.canStepBack ->
        reduce {
            state.copy(
                errorMessage = null,
                screenContentState = ScreenContentState.EnterPhoneNumber()
            )
        }
    else -> postSideEffect(SideEffect.Exit)
  }
}
