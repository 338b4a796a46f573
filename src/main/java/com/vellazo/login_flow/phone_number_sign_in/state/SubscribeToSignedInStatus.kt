/*
 * Subscribes to the auth manager's signed-in status, keeps what filterForCompletion passes, and
 * hands each value to SignedInStatusCollector.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.common.filterForCompletion
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.SideEffect
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import org.orbitmvi.orbit.syntax.Syntax

internal class SubscribeToSignedInStatus(
    private val viewModel: PhoneNumberSignInViewModel,
    private val intent: Syntax<TopLevelState, SideEffect>,
) {
    /**
     * Suspends for as long as the status flow keeps emitting.
     */
    suspend operator fun invoke() {
        viewModel
            .authManager
            .isSignedIn()
            .filterForCompletion()
            .collect(SignedInStatusCollector(intent))
    }
}
