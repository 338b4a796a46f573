/*
 * A dark Material colour scheme for the flow, and composable accessors that read colours and text
 * styles from whichever MaterialTheme is current.
 */
package com.vellazo.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * These three colours are public; the rest are private to this file.
 */
val white = Color(0xFFFFFFFF)
val black = Color(0xFF000000)
val Light_Gray = Color(0xFFC8CCD4)
private val Navy = Color(0xFF141B2D)
private val DimNavy = Color(0xFF0C111D)
private val SlateGray = Color(0xFF9AA3B5)
private val Green = Color(0xFF2FBF71)

/**
 * Roles not set here, error among them, keep darkColorScheme's defaults; typography is not set
 * either, so the font accessors return Material's default styles.
 */
private val colorScheme = darkColorScheme(
    primary = Green,
    onPrimary = black,
    background = Navy,
    onBackground = white,
    onSurfaceVariant = SlateGray,
    surface = DimNavy,
    onSurface = white,
)

@Composable
fun LucraTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colorScheme, content = content)
}

@Composable
fun backgroundColor(): Color = MaterialTheme.colorScheme.background

/**
 * The dim background is the surface role, DimNavy here.
 */
@Composable
fun backgroundDimColor(): Color = MaterialTheme.colorScheme.surface

/** The colour of content on the background; [color] replaces it where given. */
@Composable
fun onBackgroundColor(color: Color? = null): Color = color ?: MaterialTheme.colorScheme.onBackground

/**
 * The muted variant colour is the onSurfaceVariant role, SlateGray here.
 */
@Composable
fun onBackgroundVariantColor(): Color = MaterialTheme.colorScheme.onSurfaceVariant

@Composable
fun onSurfaceColor(): Color = MaterialTheme.colorScheme.onSurface

@Composable
fun H2Font(): TextStyle = MaterialTheme.typography.headlineSmall

@Composable
fun BodySmallFont(): TextStyle = MaterialTheme.typography.bodySmall

@Composable
fun CaptionFont(): TextStyle = MaterialTheme.typography.labelSmall
