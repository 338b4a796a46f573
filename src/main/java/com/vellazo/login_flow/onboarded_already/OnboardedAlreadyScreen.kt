/*
 * Shows a full-height screen with a close icon in the top bar and a centered message that the user
 * is already onboarded; tapping the icon calls onExit.
 */
package com.vellazo.login_flow.onboarded_already

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.H2Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.white

/**
 * The body runs inside LucraTheme, so the theme helpers called below read that theme; onExit
 * defaults to an empty lambda, so omitting it leaves the close icon doing nothing.
 */
@Composable
fun OnboardedAlreadyScreen(
	onExit: () -> Unit = {}
) = LucraTheme {
	Column(
		modifier = Modifier
			.fillMaxHeight()
			.background(backgroundColor()),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		// The empty title leaves only the close icon, whose click goes straight to onExit.
		LucraTopAppBar(title = "", navigationIcon = painterResource(id = LucraIcons.closeIcon), onNavigationClick = onExit)

		// Adds 16dp side and top padding but none at the bottom.
		Column(
			modifier = Modifier.padding(
				start = 16.dp,
				top = 16.dp, bottom = 0.dp, end = 16.dp
			),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// fillMaxWidth spans the padded width so TextAlign.Center centers the message, which
			// the parent's Alignment.Start alone would not do; the H2 style is copied with only
			// its color replaced.
			Text(
				text = "User is already onboarded!",
				modifier = Modifier
					.padding(top = 2.dp)
					.fillMaxWidth(),
				style = H2Font().copy(color = onBackgroundColor(white)),
				textAlign = TextAlign.Center
			)
		}


	}
}
