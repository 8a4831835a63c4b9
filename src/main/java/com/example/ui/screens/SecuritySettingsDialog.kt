/*
 * Offers a dialog to turn the PIN lock on, change the PIN, lock the app at once, or turn the lock
 * off. isEnabled is read once from securityManager.isSecurityEnabled() and afterwards is updated
 * only by this dialog's own enable and disable calls. newPin and repeatPin hold the two entries,
 * and message with isError forms a single status line. The same primary button either enables the
 * lock or changes the PIN, depending on isEnabled, and both paths call enableSecurity. The
 * lock-now and disable buttons exist only while the lock is on, and locking itself is left to the
 * caller through onLockNow.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.ui.theme.EmeraldJustice
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.RoseDeadlineUrgent
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.SecurityManager

// ===== دیالوگ تنظیمات قفل برنامه =====
@Composable
fun SecuritySettingsDialog(
    securityManager: SecurityManager,
    onDismiss: () -> Unit,
    onLockNow: () -> Unit
) {
    // Mirrors the stored flag so the dialog redraws right after turning the lock on or off.
    var isEnabled by remember { mutableStateOf(securityManager.isSecurityEnabled()) }
    // Both entries are held with remember, so they reset whenever the dialog leaves and re-enters
    // composition.
    var newPin by remember { mutableStateOf("") }
    var repeatPin by remember { mutableStateOf("") }
    // One status line: errors in rose, confirmations in green.
    var message by remember { mutableStateOf<String?>(null) }
    // Read only while message is non-null; every branch that sets message sets isError first.
    var isError by remember { mutableStateOf(false) }

    // As in the detail dialogs, the card sets its own width instead of the platform dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Takes 92% of the available width, with vertical padding so the card does not touch the
        // screen edges.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .padding(vertical = 16.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MidnightCard),
            border = BorderStroke(1.dp, SurfaceCardBorder)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.Security, contentDescription = null, tint = ImperialGold)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "امنیت و قفل برنامه",
                            color = TextWhitePrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // Calls the same onDismiss as onDismissRequest; text typed into the fields is
                    // not saved on closing.
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Default.Close, contentDescription = "بستن", tint = TextMutedSecondary)
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))
                // Reflects the local isEnabled flag, so it changes as soon as a button here turns
                // the lock on or off.
                Text(
                    text = if (isEnabled) "وضعیت: قفل رمز فعال است" else "وضعیت: قفل رمز غیرفعال است",
                    color = if (isEnabled) EmeraldJustice else TextMutedSecondary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(12.dp))

                // The same two fields set the first PIN and, once the lock is on, change it.
                OutlinedTextField(
                    value = newPin,
                    onValueChange = { newPin = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(if (isEnabled) "رمز عبور جدید" else "رمز عبور", fontSize = 11.sp) },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ImperialGold,
                        unfocusedBorderColor = SurfaceCardBorder
                    )
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Neither field clears message on edit, so the last status stays visible until the
                // next button press.
                OutlinedTextField(
                    value = repeatPin,
                    onValueChange = { repeatPin = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("تکرار رمز عبور", fontSize = 11.sp) },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ImperialGold,
                        unfocusedBorderColor = SurfaceCardBorder
                    )
                )

                // Colour follows isError: rose for validation failures, green for confirmations.
                message?.let {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = it, color = if (isError) RoseDeadlineUrgent else EmeraldJustice, fontSize = 12.sp)
                }

                Spacer(modifier = Modifier.height(12.dp))
                Button(
                    onClick = {
                        when {
                            // Blank is tested first because two empty fields would pass the
                            // equality check below; without this branch an empty PIN would be
                            // saved.
                            newPin.isBlank() -> {
                                isError = true
                                message = "رمز عبور را وارد کنید"
                            }
                            // Exact string comparison; on a mismatch both fields keep their text
                            // so the user can correct it.
                            newPin != repeatPin -> {
                                isError = true
                                message = "رمز عبور و تکرار آن یکسان نیستند"
                            }
                            else -> {
                                isError = false
                                // The message is chosen before isEnabled turns true, so it
                                // reflects the state at the moment of the press: the first save
                                // reports the lock as enabled, and later saves report a changed
                                // PIN.
                                message = if (isEnabled) "رمز عبور تغییر کرد" else "قفل برنامه فعال شد"
                                // enableSecurity receives the new PIN both when turning the lock
                                // on and when replacing an existing PIN.
                                securityManager.enableSecurity(newPin)
                                // Set locally rather than re-read from securityManager, which
                                // keeps the status line and button labels in step with this call.
                                isEnabled = true
                                // The fields are cleared only after a successful save.
                                newPin = ""
                                repeatPin = ""
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ImperialGold, contentColor = Color(0xFF1E1A14))
                ) {
                    // The label follows isEnabled, so after the first save the same button offers
                    // a PIN change.
                    Text(if (isEnabled) "تغییر رمز عبور" else "فعال‌سازی قفل", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }

                // The lock-now and disable buttons are composed only while the lock is on.
                if (isEnabled) {
                    Spacer(modifier = Modifier.height(8.dp))
                    // onLockNow is handed to the caller unchanged; the dialog neither closes nor
                    // changes its own state here.
                    OutlinedButton(
                        onClick = onLockNow,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = ImperialGold),
                        border = BorderStroke(1.dp, SurfaceCardBorder)
                    ) {
                        Text("قفل فوری برنامه", fontSize = 12.sp)
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // Turning the lock off calls disableSecurity and flips the local flag so the
                    // primary button goes back to enabling. Any text typed in the PIN fields is
                    // left in place.
                    OutlinedButton(
                        onClick = {
                            securityManager.disableSecurity()
                            isEnabled = false
                            isError = false
                            message = "قفل برنامه غیرفعال شد"
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = RoseDeadlineUrgent),
                        border = BorderStroke(1.dp, SurfaceCardBorder)
                    ) {
                        Text("غیرفعال‌سازی قفل", fontSize = 12.sp)
                    }
                }
            }
        }
    }
}
