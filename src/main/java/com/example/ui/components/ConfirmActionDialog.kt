package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.RoseDeadlineUrgent
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary

/**
 * دیالوگ مودال برای تایید عملیات‌های حساس و مخرب.
 * عناصر آن مطابق با رنگ‌ها و شعاع گوشه‌گردی تم برنامه ساخته شده‌اند.
 *
 * @param title عنوان کوتاه دیالوگ.
 * @param message پیغام توضیحی برای اطمینان کاربر.
 * @param confirmText متن دکمه تایید نهایی.
 * @param dismissText متن دکمه لغو عملیات.
 * @param isDestructive اگر مقدار true باشد، دکمه تایید و عنوان با رنگ قرمز/گلگون برجسته خواهند شد.
 * @param onConfirm دستور برگشتی هنگام تایید نهایی عملیات.
 * @param onDismiss دستور برگشتی هنگام لغو تایید و بسته شدن دیالوگ.
 */
@Composable
fun ConfirmActionDialog(
    title: String,
    message: String,
    confirmText: String = "\u062a\u0623\u06cc\u06cc\u062f",
    dismissText: String = "انصراف",
    isDestructive: Boolean = false,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The dialog never hides itself: it stays on screen while composed, so the caller must stop
    // showing it in both callbacks. A back press or outside tap calls onDismiss, the same path as
    // the cancel button. The explicit color on the title Text overrides titleContentColor, so
    // isDestructive alone decides the title color.
    AlertDialog(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(18.dp),
        containerColor = MidnightCard,
        titleContentColor = TextWhitePrimary,
        textContentColor = TextMutedSecondary,
        tonalElevation = 6.dp,
        title = {
            // 1. سربرگ دیالوگ با رنگ خطر یا رنگ عادی
            Text(
                text = title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = if (isDestructive) RoseDeadlineUrgent else TextWhitePrimary
            )
        },
        text = {
            // 2. متن پیغام
            Text(
                text = message,
                fontSize = 13.sp,
                lineHeight = 20.sp,
                color = TextMutedSecondary
            )
        },
        confirmButton = {
            // 3. دکمه تایید نهایی (گلگون هشداری برای عملیات مخرب و طلایی برای تایید رایج)
            Button(
                onClick = onConfirm,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isDestructive) RoseDeadlineUrgent else ImperialGold,
                    contentColor = MidnightCard
                )
            ) {
                // No color is set here, so the label takes MidnightCard from the button's
                // contentColor, giving dark text on the rose or gold fill.
                Text(
                    text = confirmText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        },
        dismissButton = {
            // 4. دکمه انصراف (لغو عملیات)
            OutlinedButton(
                onClick = onDismiss,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = TextMutedSecondary),
                border = BorderStroke(1.dp, SurfaceCardBorder)
            ) {
                // The label inherits TextMutedSecondary from outlinedButtonColors; the explicit
                // border keeps the outline on SurfaceCardBorder instead of the theme's default
                // outline color.
                Text(
                    text = dismissText,
                    fontSize = 12.sp
                )
            }
        }
    )
}
