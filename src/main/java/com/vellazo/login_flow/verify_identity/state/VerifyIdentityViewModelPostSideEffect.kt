/*
 * Forwards a side effect to Orbit's postSideEffect on the same syntax, adding no behaviour of its
 * own.
 */
package com.vellazo.login_flow.verify_identity.state

import com.vellazo.login_flow.verify_identity.state.mvi.SideEffect
import com.vellazo.login_flow.verify_identity.state.mvi.TopLevelVerificationState
import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<TopLevelVerificationState, SideEffect>.postSideEffectFrom(sideEffect: SideEffect) {
    this.postSideEffect(sideEffect)
}
