package com.vellazo.login_flow.verify_identity.state

import com.vellazo.login_flow.verify_identity.state.mvi.SideEffect
import com.vellazo.login_flow.verify_identity.state.mvi.TopLevelVerificationState
import com.vellazo.login_flow.verify_identity.state.mvi.VerificationScreenContentState

import kotlinx.coroutines.CoroutineScope

import org.orbitmvi.orbit.syntax.Syntax

/**
 * Confirms exiting the Comply Web View and checks the completion status of
 * IDComply's verification requirements. On success, navigates the user back to their
 * original verification steps.
 */
internal class ConfirmExitIdScanWebViewAction(
    private val viewModel: VerifyIdentityViewModel,
    private val syntax: Syntax<TopLevelVerificationState, SideEffect>,
    private val view: VerificationScreenContentState.IdScanWebView
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Suspends until the status flow completes. Every emission, including any before the final
        // result, goes through the collector.
        viewModel.userRepository.checkIDComplyStatus().collect(
            ConfirmExitIdScanWebViewCollector(syntax, viewModel, view)
        )
    }
}
