/*
 * Passes a state value on to a flow collector only while its screen content is EnterPhoneNumber,
 * emitting null otherwise, and reports through the Boolean whether the value matched.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import kotlinx.coroutines.flow.FlowCollector

internal class EnterPhoneNumberFilter {
    // Emits the state while on the phone number screen; otherwise emits null and stops.
    suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        value: Any,
    ): Boolean {
        return if (
            value is TopLevelState &&
            value.screenContentState is ScreenContentState.EnterPhoneNumber
        ) {
            collector.emit(value)
            true
        } else {
            // Null is still emitted before returning false, so downstream sees the non-matching
            // case.
            collector.emit(null)
            false
        }
    }
}
