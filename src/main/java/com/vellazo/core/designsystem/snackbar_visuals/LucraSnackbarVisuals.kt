/*
 * Snackbar visuals tagged as success or error; the activity's snackbar host casts the visuals back
 * to read the type.
 */
package com.vellazo.core.designsystem.snackbar_visuals

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals

enum class SnackbarMessageType {
    Success,
    Error,
}

/**
 * A snackbar message whose type sets its colours.
 */
data class LucraSnackbarVisuals(
    val messageType: SnackbarMessageType,
    override val message: String,
) : SnackbarVisuals {
    /**
     * Every message is short, with no action and no dismiss button.
     */
    override val actionLabel: String? = null
    override val withDismissAction: Boolean = false
    override val duration: SnackbarDuration = SnackbarDuration.Short
}
