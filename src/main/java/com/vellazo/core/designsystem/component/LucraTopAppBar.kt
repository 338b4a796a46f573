/*
 * A 56 dp top bar that stacks a navigation icon button at the start and a title over the full
 * width.
 */
package com.vellazo.core.designsystem.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.H2Font
import com.vellazo.core.designsystem.theme.onBackgroundColor

/**
 * A bar with the navigation icon at the start and the title in the middle.
 */
@Composable
fun LucraTopAppBar(
    navigationIcon: Painter,
    onNavigationClick: () -> Unit,
    title: String = "",
    iconTint: Color = onBackgroundColor(),
) {
    // A Box rather than a Row lets the title centre on the whole bar width instead of the space
    // left after the icon, so a long title can run under the icon.
    Box(Modifier.fillMaxWidth().height(56.dp)) {
        IconButton(onClick = onNavigationClick, modifier = Modifier.align(Alignment.CenterStart)) {
            // The content description is fixed whatever the icon; only the icon takes iconTint,
            // while the title always uses the onBackground colour.
            Icon(painter = navigationIcon, contentDescription = "Navigation icon", tint = iconTint)
        }
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = onBackgroundColor(),
            style = H2Font(),
        )
    }
}
