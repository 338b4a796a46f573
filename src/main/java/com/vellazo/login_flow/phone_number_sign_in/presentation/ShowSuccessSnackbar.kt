/*
 * Shows a success-type snackbar with the message from a ShowSuccessSnackbar side effect, and
 * suspends until the snackbar host has finished showing it.
 */
package com.vellazo.login_flow.phone_number_sign_in.presentation

import androidx.compose.material3.SnackbarHostState

import com.vellazo.core.designsystem.snackbar_visuals.LucraSnackbarVisuals
import com.vellazo.core.designsystem.snackbar_visuals.SnackbarMessageType
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.SideEffect

internal suspend fun showSuccessSnackbar(
    snackbarHostState: SnackbarHostState,
    sideEffect: SideEffect,
) {
    // Callers must pass only a ShowSuccessSnackbar; any other SideEffect makes this cast throw a
    // ClassCastException.
    val message = (sideEffect as SideEffect.ShowSuccessSnackbar).message
    snackbarHostState.showSnackbar(
        visuals = LucraSnackbarVisuals(
            SnackbarMessageType.Success,
            message,
        )
    )
}
