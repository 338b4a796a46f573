/*
 * Leaves the ID scan web view by putting back the identity form cached on it, without checking
 * verification status.
 */
package com.vellazo.login_flow.verify_identity.state

import com.vellazo.login_flow.verify_identity.state.mvi.SideEffect
import com.vellazo.login_flow.verify_identity.state.mvi.TopLevelVerificationState
import com.vellazo.login_flow.verify_identity.state.mvi.VerificationScreenContentState

import org.orbitmvi.orbit.syntax.Syntax

internal class ExitIdScanWebViewAction() {
    /**
     * Does nothing when the current content is not the web view.
     */
    suspend operator fun invoke(syntax: Syntax<TopLevelVerificationState, SideEffect>) {
        (syntax.state.screenContentState as? VerificationScreenContentState.IdScanWebView)?.let { view  ->
            syntax.reduce { state.copy(screenContentState = view.identityFormCache) }
        }
    }
}
