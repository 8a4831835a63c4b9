/*
 * Shows a full-screen PIN prompt that stands between the user and the app. The typed PIN lives
 * only in local state and is checked through securityManager.verifyPin when the button is pressed.
 * onUnlockSuccess is called only when that check passes. Editing the field clears any error, while
 * a wrong PIN sets an error and empties the field.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.ObsidianBg
import com.example.ui.theme.RoseDeadlineUrgent
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.SecurityManager

// ===== صفحه قفل برنامه با رمز عددی =====
@Composable
fun SecurityLockScreen(
    securityManager: SecurityManager,
    onUnlockSuccess: () -> Unit
) {
    // The typed PIN is held only in this composable's remember state and is passed nowhere except
    // to verifyPin; remember drops it if the screen leaves composition.
    var pin by remember { mutableStateOf("") }
    // null hides the error line; the button sets it, and any edit to the field clears it.
    var errorMessage by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ObsidianBg)
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.Lock, contentDescription = null, tint = ImperialGold, modifier = Modifier.size(56.dp))
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "برنامه قفل است",
            color = TextWhitePrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "برای ورود، رمز عبور را وارد نمایید",
            color = TextMutedSecondary,
            fontSize = 13.sp
        )
        Spacer(modifier = Modifier.height(20.dp))
        // Any edit clears the error so a stale message does not sit under new input. The
        // number-password keyboard and masking affect only entry and display; no character filter
        // is applied to pin.
        OutlinedTextField(
            value = pin,
            onValueChange = {
                pin = it
                errorMessage = null
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("رمز عبور") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = ImperialGold,
                unfocusedBorderColor = SurfaceCardBorder,
                focusedLabelColor = ImperialGold
            )
        )
        // The spacer and red text are composed only while an error is set, so the layout does not
        // reserve room for them otherwise.
        errorMessage?.let {
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = it, color = RoseDeadlineUrgent, fontSize = 12.sp)
        }
        Spacer(modifier = Modifier.height(16.dp))
        // A wrong PIN clears the field so the next attempt starts empty.
        Button(
            onClick = {
                when {
                    // Blank input, including whitespace only, is rejected before verifyPin, so
                    // securityManager is never asked to check an empty PIN.
                    pin.isBlank() -> errorMessage = "رمز عبور را وارد کنید"
                    // On a match the field is left as it is, and control passes to the caller,
                    // which decides what unlocking shows.
                    securityManager.verifyPin(pin) -> onUnlockSuccess()
                    else -> {
                        errorMessage = "رمز عبور نادرست است"
                        pin = ""
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = ImperialGold, contentColor = Color(0xFF1E1A14))
        ) {
            Text("ورود به برنامه", fontWeight = FontWeight.Bold)
        }
    }
}
