/*
 * Stacks a circular icon badge, a title, a description and an action button in one centred column,
 * coloured from the app theme. It keeps no state, so each call draws straight from its parameters.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.DeepNavyElevated
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary

/**
 * نمای خالی یک فهرست: نماد، عنوان، توضیح و یک دکمه برای نخستین اقدام.
 * The button is the only tap target; the caller decides what it opens.
 */
@Composable
fun EmptyStateView(
    icon: ImageVector,
    title: String,
    description: String,
    buttonText: String,
    onActionClick: () -> Unit
) {
    // fillMaxWidth with horizontal centring keeps the content in the middle of the width.
    // Arrangement.Center only takes effect when a parent gives the column extra height, since by
    // default the column wraps its content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is decorative; the title below names the empty section.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape)
                .background(DeepNavyElevated)
        ) {
            // A 28 dp icon inside the 64 dp circle leaves an 18 dp margin on each side.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = ImperialGold,
                modifier = Modifier.size(28.dp)
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // TextAlign.Center matters when a long title wraps onto several lines. The column's
        // alignment only centres the text block as a whole, not each line.
        Text(
            text = title,
            color = TextWhitePrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(6.dp))
        // A 19 sp line height against 12 sp text spaces out descriptions that wrap.
        Text(
            text = description,
            color = TextMutedSecondary,
            fontSize = 12.sp,
            lineHeight = 19.sp,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(18.dp))
        // onActionClick is passed straight through, so every tap calls it. The label colour is
        // fixed here rather than taken from the theme's default content colour.
        Button(
            onClick = onActionClick,
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = ImperialGold,
                contentColor = Color(0xFF1E1A14)
            )
        ) {
            Text(text = buttonText, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}
