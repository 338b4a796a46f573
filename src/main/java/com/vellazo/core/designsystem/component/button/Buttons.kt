/*
 * Two buttons in the theme's colours: a text button with a trailing icon, and a full-width primary
 * button with a loading state.
 */
package com.vellazo.core.designsystem.component.button

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.onBackgroundColor

@Composable
fun LucraTextButton(
    text: String,
    icon: Painter,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(text = text, color = onBackgroundColor())
        // The icon follows the text with an 8 dp gap at 16 dp; its null description leaves the
        // text as the button's only label.
        Icon(painter = icon, contentDescription = null, modifier = Modifier.padding(start = 8.dp).size(16.dp), tint = onBackgroundColor())
    }
}

/**
 * While [isLoading], the button shows a progress indicator and takes no clicks.
 */
@Composable
fun PrimaryButton(
    label: String,
    onClick: () -> Unit,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // fillMaxWidth comes after the caller's modifier, so a width the caller already set wins; the
    // button is disabled when enabled is false or isLoading is true.
    Button(onClick = onClick, modifier = modifier.fillMaxWidth(), enabled = enabled && !isLoading) {
        if (isLoading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp) else Text(label)
    }
}
