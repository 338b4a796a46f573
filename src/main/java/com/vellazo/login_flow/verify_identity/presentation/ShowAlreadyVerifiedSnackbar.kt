/*
 * Shows a success snackbar saying the user is already verified, styled by the design system and
 * shown on the caller's SnackbarHostState.
 */
package com.vellazo.login_flow.verify_identity.presentation

import androidx.compose.material3.SnackbarHostState

import com.vellazo.core.designsystem.snackbar_visuals.LucraSnackbarVisuals
import com.vellazo.core.designsystem.snackbar_visuals.SnackbarMessageType

internal suspend fun showAlreadyVerifiedSnackbar(snackbarHostState: SnackbarHostState) {
    // This suspends until the snackbar is dismissed, so the calling coroutine waits.
    snackbarHostState.showSnackbar(
        visuals = LucraSnackbarVisuals(
            messageType = SnackbarMessageType.Success,
            message = "User already verified",
        ),
    )
}
