/*
 * Immutable snapshot of the whole verification screen; it starts showing Loading content, with no
 * overlay and neither post-success navigation flag set.
 */
package com.vellazo.login_flow.verify_identity.state.mvi

internal data class TopLevelVerificationState(
    val navBarTitle: String = "VERIFICATION",
    val screenContentState: ScreenContentState = VerificationScreenContentState.Loading,
    val showLoadingOverlay: Boolean = false,
    val navigateToAddFundsAfterSuccess: Boolean = false,
    val navigateToWithdrawFundsAfterSuccess: Boolean = false
)
