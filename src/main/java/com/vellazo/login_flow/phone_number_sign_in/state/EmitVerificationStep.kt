package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the current step if it is `Verification Step` or null otherwise.
 *
 */
private suspend fun FlowCollector<Any?>.emitVerificationStep(it: Any): Boolean {
    return if (it is TopLevelState && it.screenContentState is ScreenContentState.EnterVerificationCode) {
        emit(it)
        true
    } else {
        // A non-matching input still emits null, so every call emits exactly one value; the
        // Boolean reports which case ran.
        emit(null)
        false
    }
}
