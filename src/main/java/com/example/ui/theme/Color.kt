package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Noble Obsidian Backgrounds
val ObsidianBg = Color(0xFF121417)
/**
 * Colors are 0xAARRGGBB, so the leading FF keeps every color fully opaque.
 */
val MidnightCard = Color(0xFF1A1D24)
val DeepNavyElevated = Color(0xFF232832)
val SurfaceCardBorder = Color(0xFF2A303C)
val DividerSubtle = Color(0xFF252A35)

// Imperial Gold Accent
val ImperialGold = Color(0xFFD4C3A3)
val ImperialGoldBright = Color(0xFFE4D6BD)
val ImperialGoldDark = Color(0xFFA8987A)
/**
 * Dark container tints pair with their bright accent in the dark scheme.
 */
val ImperialGoldContainer = Color(0xFF25221B)
val ImperialGoldOnContainer = Color(0xFFEADBCE)

// Slate-Blue Secondary Accent
val SlateBlueSecondary = Color(0xFF94A3B8)
val SlateBlueContainer = Color(0xFF202632)

// Emerald Green Accent
val EmeraldJustice = Color(0xFF5EBA8B)
val EmeraldJusticeContainer = Color(0xFF162820)

// Rose Red for Urgent Deadlines / Errors
val RoseDeadlineUrgent = Color(0xFFE06C75)
val RoseDeadlineContainer = Color(0xFF2E1A1E)

// Amber Accent
val AmberPending = Color(0xFFD99B52)

// Text Colors
val TextWhitePrimary = Color(0xFFEDEAE4)
/**
 * This becomes onSurfaceVariant, so muted text sits on DeepNavyElevated.
 */
val TextMutedSecondary = Color(0xFF9096A2)
val TextTertiary = Color(0xFF646B78)
