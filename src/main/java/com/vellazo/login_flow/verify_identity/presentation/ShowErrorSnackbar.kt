/*
 * Turns error messages from a flow into error-styled snackbars, so an instance can be handed
 * straight to a flow's collect call.
 */
package com.vellazo.login_flow.verify_identity.presentation

import androidx.compose.material3.SnackbarHostState

import com.vellazo.core.designsystem.snackbar_visuals.LucraSnackbarVisuals
import com.vellazo.core.designsystem.snackbar_visuals.SnackbarMessageType

import kotlinx.coroutines.flow.FlowCollector

internal class ShowErrorSnackbar(
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<String?> {
    // Blank or missing messages are ignored
    override suspend fun emit(value: String?) {
        // For example, null or "" shows nothing, while "Network error" shows one snackbar.
        if (!value.isNullOrEmpty()) {
            // This suspends until the snackbar closes, so collect delivers the next message only
            // afterwards.
            snackbarHostState.showSnackbar(
                visuals = LucraSnackbarVisuals(
                    messageType = SnackbarMessageType.Error,
                    message = value,
                ),
            )
        }
    }
}
