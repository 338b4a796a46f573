/*
 * Dialogs for identity verification: an alert with a title, body, bullet tips and one or two
 * buttons, and a progress dialog that the user cannot dismiss.
 */
package com.vellazo.core.designsystem.component.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundColor

/**
 * Title, body, the helpful tips as bullets, and one or two buttons.
 */
@Composable
fun IdentityVerificationDialog(
    title: String,
    body: String,
    primaryButtonText: String,
    onPrimaryClick: () -> Unit,
    onDismissRequest: () -> Unit,
    secondaryButtonText: String? = null,
    onSecondaryClick: (() -> Unit)? = null,
    helpfulTips: List<String> = emptyList(),
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // An empty body is skipped so the column does not begin with a blank line followed
                // by the 8 dp spacing.
                if (body.isNotEmpty()) Text(body)
                // Each tip is its own Text prefixed with a bullet; with no tips nothing is added.
                helpfulTips.forEach { Text("• $it") }
            }
        },
        confirmButton = { TextButton(onClick = onPrimaryClick) { Text(primaryButtonText) } },
        dismissButton = if (secondaryButtonText != null && onSecondaryClick != null) {
            { TextButton(onClick = onSecondaryClick) { Text(secondaryButtonText) } }
        } else {
            // The second button needs both its text and its callback; if either is null the dialog
            // shows only the primary button.
            null
        },
    )
}

@Composable
fun LoadingDialog(title: String) {
    // An empty onDismissRequest ignores back presses and taps outside; the dialog closes only when
    // the caller stops composing it.
    Dialog(onDismissRequest = {}) {
        Column(
            modifier = Modifier.background(backgroundColor()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            CircularProgressIndicator()
            Text(title, color = onBackgroundColor())
        }
    }
}
