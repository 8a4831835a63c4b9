package com.example.ui.theme

import androidx.compose.material3.Typography

// Material 3's default type scale; Theme.kt passes it to MaterialTheme.
val Typography = Typography()
