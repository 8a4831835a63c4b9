/*
 * Maps the palette constants from Color.kt onto a Material 3 dark color scheme. It then exposes a
 * composable wrapper that provides that scheme and Typography to everything inside it. Descendants
 * read these colors through MaterialTheme.colorScheme.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Only the listed tokens come from the palette. Others, such as tertiaryContainer and
 * onErrorContainer, keep darkColorScheme's built-in defaults.
 */
private val ExecutiveSereneColorScheme = darkColorScheme(
    // Main structural tokens
    primary = ImperialGold,
    onPrimary = Color(0xFF1E1A14),
    primaryContainer = ImperialGoldContainer,
    onPrimaryContainer = ImperialGoldOnContainer,
    
    secondary = SlateBlueSecondary,
    onSecondary = Color(0xFF161A22),
    secondaryContainer = SlateBlueContainer,
    onSecondaryContainer = Color(0xFFCBD5E1),
    
    tertiary = EmeraldJustice,
    onTertiary = Color(0xFF0F1E16),
    
    background = ObsidianBg,
    onBackground = TextWhitePrimary,
    
    surface = MidnightCard,
    onSurface = TextWhitePrimary,
    surfaceVariant = DeepNavyElevated,
    onSurfaceVariant = TextMutedSecondary,
    
    error = RoseDeadlineUrgent,
    onError = Color(0xFF1A1012),
    errorContainer = RoseDeadlineContainer,
    
    outline = SurfaceCardBorder
)

/**
 * Content must be composed inside this wrapper for MaterialTheme.colorScheme lookups to return the
 * tokens defined above.
 */
@Composable
fun VakilyarTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // The fixed dark scheme is always used, regardless of darkTheme. Only colors and typography
    // are passed, so shapes keep the MaterialTheme defaults.
    MaterialTheme(
        colorScheme = ExecutiveSereneColorScheme,
        typography = Typography,
        content = content
    )
}
