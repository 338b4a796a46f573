/*
 * A centred caption line in the muted variant colour.
 */
package com.vellazo.core.designsystem.component

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.vellazo.core.designsystem.theme.CaptionFont
import com.vellazo.core.designsystem.theme.onBackgroundVariantColor

@Composable
fun PoweredByLucraBanner(modifier: Modifier = Modifier) {
    // Centring acts within the text's own width, so the caller's modifier must widen it, for
    // example with fillMaxWidth, for it to sit centred on screen.
    Text(
        text = "Powered by our partner",
        modifier = modifier,
        color = onBackgroundVariantColor(),
        textAlign = TextAlign.Center,
        style = CaptionFont(),
    )
}
