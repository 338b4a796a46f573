package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState

internal class EnterPhoneNumberStateReducer(private val reducer: (Any) -> Any?): (Any) -> Any {
    // Applies the reducer only on the phone number screen; otherwise keeps the state.
    override fun invoke(state: Any): Any {
        return if(
            state is TopLevelState &&
            state.screenContentState is ScreenContentState.EnterPhoneNumber
        ) {
            // A null from the reducer means no change, so the incoming state is kept instead of
            // being replaced by null.
            reducer(state) ?: state
        } else {
            state
        }
    }
}
