package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import kotlinx.coroutines.flow.FlowCollector

// Emits the state while it shows phone number entry; otherwise emits null and stops.
suspend fun FlowCollector<Any?>.emitWhileEnterPhoneNumber(value: Any?): Boolean =
    when {
        // Any other value, including null or another screen, takes the else branch.
        value is TopLevelState && value.screenContentState is ScreenContentState.EnterPhoneNumber -> true.also {
            emit(value)
        }

        else -> false.also { emit(null) }
    }
