/*
 * Handles each status result from the ID scan check. On success it clears the loading overlay,
 * then either shows a not-complete dialog or restores the cached identity form, records a
 * successful login and posts a back-navigation side effect. On failure it clears the overlay, logs
 * the error, shows a verify error and restores the cached form. Any other result is ignored.
 */
package com.vellazo.login_flow.verify_identity.state

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.login_flow.verify_identity.state.mvi.SideEffect
import com.vellazo.login_flow.verify_identity.state.mvi.TopLevelVerificationState
import com.vellazo.login_flow.verify_identity.state.mvi.VerificationScreenContentState

import kotlinx.coroutines.flow.FlowCollector

import org.orbitmvi.orbit.syntax.Syntax

import timber.log.Timber

internal class ConfirmExitIdScanWebViewCollector(
    private val syntax: Syntax<TopLevelVerificationState, SideEffect>,
    private val viewModel: VerifyIdentityViewModel,
    private val view: VerificationScreenContentState.IdScanWebView
) : FlowCollector<Async<Boolean>> {
    override suspend fun emit(value: Async<Boolean>) {
        when (value) {
            is Success -> {
                // The overlay is cleared before either branch, so a success result never leaves it
                // showing.
                syntax.reduce { state.copy(showLoadingOverlay = false) }
                val isUserVerified = value.invoke()
                // When false, screenContentState is left unchanged, so the web view stays on
                // screen behind the dialog.
                if (!isUserVerified) {
                    viewModel.showIDScanningNotCompleteDialog()
                } else {
                    syntax.reduce {
                        // Restore the cached identity form before navigating back
                        state.copy(
                            screenContentState = view.identityFormCache
                        )
                    }
                    viewModel.userPreferences.updateSuccessfullyLoggedInBefore(true)
                    syntax.postSideEffect(SideEffect.NavigateBack)
                }
            }
            is Fail -> {
                syntax.reduce { state.copy(showLoadingOverlay = false) }
                Timber.e(value.error)
                viewModel.showIDVerifyError(null)
                // Unlike the unverified case, a failure leaves the web view and returns to the
                // cached form.
                syntax.reduce { state.copy(screenContentState = view.identityFormCache) }
            }
            else -> {}
        }
    }
}
