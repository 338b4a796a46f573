/*
 * Closed set of one-off outcomes the screen can emit. Only ShowErrorDialog carries data, an
 * ErrorDialogData; the rest are singletons.
 */
package com.vellazo.login_flow.verify_identity.state.mvi

sealed interface SideEffect {
    data object NavigateBack : SideEffect
    data object NavigateToCustomerSupport : SideEffect
    data object PerformErrorHaptic : SideEffect

    data object SubmissionCompleted : SideEffect
    data object AlreadyVerified : SideEffect

    data class ShowErrorDialog(val dialogData: ErrorDialogData) : SideEffect
    data object HideErrorDialog : SideEffect
}
