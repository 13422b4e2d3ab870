/*
 * Wraps composable content in MaterialTheme with the app's typography and a fixed dark color
 * scheme, so screens under it take their colors from HushDarkColors whatever the device setting.
 */
package com.dortatra.tv.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun DortaTraTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        // Always uses the dark color scheme.
        colorScheme = HushDarkColors,
        typography  = HushTypography,
        content     = content
    )
}

/**
 * Roles not set here, such as tertiary, keep the defaults that darkColorScheme supplies.
 */
private val HushDarkColors: ColorScheme = darkColorScheme(
    primary          = Cyan,
    onPrimary        = Color.Black,
    secondary        = Blue,
    background       = BgBlack,
    onBackground     = TextPrimary,
    surface          = SurfaceNavy,
    onSurface        = TextPrimary,
    surfaceVariant   = SurfaceElev,
    onSurfaceVariant = TextSecondary,
    error            = Red,
    onError          = Color.Black,
    outline          = BorderSlate,
)
