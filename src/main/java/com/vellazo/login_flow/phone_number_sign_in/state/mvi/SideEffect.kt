/*
 * One-shot events the sign-in screen emits: snackbar messages, error haptics, exit, or sign-in
 * completion.
 */
package com.vellazo.login_flow.phone_number_sign_in.state.mvi

internal sealed interface SideEffect {
    data class ShowSuccessSnackbar(val message: String) : SideEffect
    data object PerformErrorHaptic : SideEffect
    data object Exit : SideEffect
    data object AuthenticationCompleted : SideEffect
}
