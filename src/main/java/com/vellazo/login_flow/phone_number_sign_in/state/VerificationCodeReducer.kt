package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState

/**
 * Reducer which modifies the current state if the screen content is the stage at which the user enters the verification code.
 *
 * @property reducer The reducer to be applied.
 */
internal class VerificationCodeReducer(private val reducer: (Any) -> Any?) : (Any) -> Any {
    override fun invoke(state: Any): Any {
        return if (state is TopLevelState && state.screenContentState is ScreenContentState.EnterVerificationCode) {
            // A null from the wrapped reducer means the current state is kept unchanged.
            reducer(state) ?: state
        } else {
            // Other states pass through untouched; the wrapped reducer is never called.
            state
        }
    }
}
