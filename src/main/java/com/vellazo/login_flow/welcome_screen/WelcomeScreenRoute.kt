/*
 * Shows a full-screen welcome page with a remote background image, a close icon at the top and a
 * "LET'S PLAY" button at the bottom, and both controls call the same continue callback. The route
 * reads the image URL from the view model and wraps the screen in the theme. When the image loads,
 * its bitmap goes into remembered state, and an effect keyed on that state switches the close
 * icon's tint to white or black based on isDark. Until then the icon keeps the theme's
 * onBackground color.
 */
package com.vellazo.login_flow.welcome_screen

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.vellazo.common.isDark
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.black
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.white
import com.vellazo.di.LocalSdkDependencies
import timber.log.Timber

@Composable
internal fun WelcomeScreenRoute(
    onContinue: () -> Unit,
    viewModel: WelcomeScreenViewModel = viewModel(
        factory = WelcomeScreenViewModel.Factory(LocalSdkDependencies.current),
    ),
) {
    // Reading through the delegate subscribes this composable to the state, so a new URL from the
    // view model recomposes the screen with it.
    val backgroundImageUrl by viewModel.imageUrl

    LucraTheme {
        WelcomeScreen(onContinue, backgroundImageUrl)
    }
}

@Composable
private fun WelcomeScreen(onContinue: () -> Unit, imageUrl: String) {
    val backgroundColor = onBackgroundColor()
    // remember keeps the first theme color, so a later theme change does not reset the tint, and
    // neither does any recomposition.
    var backIconTint by remember { mutableStateOf(backgroundColor) }
    // Stays null until a load succeeds, so the effect below does nothing for a missing or failed
    // image.
    var imageUrlBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // Pick a close icon tint that contrasts with the loaded background image
    LaunchedEffect(imageUrlBitmap) {
        imageUrlBitmap?.let {
            try {
                backIconTint = if (it.isDark()) white else black
            } catch (ex: Exception) {
                // The tint keeps its previous value when the check throws.
                Timber.e(ex, "Unable to detect pixel color of imageUrlBitmap")
            }
        }
    }

    // Children draw in order, so the image sits underneath and the column overlays it.
    Box(Modifier.fillMaxSize()) {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .crossfade(true)
                .build(),
            contentDescription = "Welcome screen background",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            onSuccess = { state ->
                imageUrlBitmap = (state.result.drawable as BitmapDrawable).bitmap
            },
        )
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            LucraTopAppBar(
                navigationIcon = painterResource(id = LucraIcons.closeIcon),
                iconTint = backIconTint,
                onNavigationClick = {
                    onContinue()
                },
            )

            // Takes all the leftover height, which pushes the button to the bottom edge.
            Spacer(Modifier.weight(1f))

            LucraTextButton(
                modifier = Modifier.padding(32.dp),
                icon = painterResource(id = LucraIcons.rightArrowNeck),
                text = "LET'S PLAY",
                onClick = {
                    onContinue()
                },
            )
        }
    }
}

@Preview
@Composable
private fun WelcomeScreenPreview() {
    // The preview has no loaded bitmap, so the close icon shows with its default tint.
    WelcomeScreen({}, "https://images.unsplash.com/cat")
}
