/*
 * Receives Async sign-in status values and posts AuthenticationCompleted through the Orbit intent
 * syntax when a value reads true.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.common.Async
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.SideEffect
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import kotlinx.coroutines.flow.FlowCollector
import org.orbitmvi.orbit.syntax.Syntax

internal class SignedInStatusCollector(
    private val intent: Syntax<TopLevelState, SideEffect>,
) : FlowCollector<Async<Boolean>> {
    override suspend fun emit(value: Async<Boolean>) {
        // A false or null value posts nothing, while each true value posts again.
        if(value() == true) {
            intent.postSideEffect(SideEffect.AuthenticationCompleted)
        }
    }
}
