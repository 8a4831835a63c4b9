/*
 * Shows a modal dialog that drafts a text message to a client and hands it to the device's
 * messaging app. Two message bodies are built from the parameters on every recomposition, and the
 * first one seeds the editable body state. Tapping a chip replaces the body with that template,
 * and the user may edit the phone number and body freely. The send button builds a SENDTO intent
 * from the current phone and body state. The dialog closes through the caller's onDismissRequest
 * only once the activity starts, while the close icon, cancel button, back press and outside taps
 * dismiss it directly.
 */
package com.example.ui.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Message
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.JalaliCalendarHelper

@Composable
fun ClientSmsDialog(
    clientName: String,
    clientPhone: String,
    courtBranch: String,
    caseNumber: String,
    courtDate: String,
    courtTime: String,
    onDismissRequest: () -> Unit
) {
    // Read here during composition because composition locals cannot be read inside the onClick
    // lambda; the send handler later uses this captured context both to start the activity and to
    // show the toast.
    val context = LocalContext.current
    
    // Professional legal text templates
    val hearingNoticeTemplate = "موکل گرامی جناب/سرکار $clientName\n" +
            "با سلام، به استحضار می‌رساند وقت دادرسی پرونده کلاسه $caseNumber در $courtBranch مورخ ${JalaliCalendarHelper.toPersianDigits(courtDate)} رأس ساعت ${JalaliCalendarHelper.toPersianDigits(courtTime)} تعیین گردیده است. همراه داشتن اصل مدارک و کارت ملی الزامی است.\n" +
            "با احترام، وکیل پرونده"
            
    // Unlike the first template, this one leaves out the branch and case number and uses only the
    // name, date and time. Both templates pass courtDate and courtTime through
    // JalaliCalendarHelper.toPersianDigits, so the two show them in the same form.
    val coordinationTemplate = "موکل گرامی $clientName\n" +
            "با سلام، با توجه به تعیین وقت رسیدگی در تاریخ ${JalaliCalendarHelper.toPersianDigits(courtDate)} ساعت ${JalaliCalendarHelper.toPersianDigits(courtTime)}، لطفاً جهت بررسی نهایی لوایح دفاعی حداکثر تا دو روز قبل با دفتر وکالت تماس حاصل فرمایید.\n" +
            "با احترام"

    // remember has no keys, so the first template is captured only on first composition. If
    // clientName or the dates change while the dialog is shown, the body keeps its old text.
    // Because the rebuilt templates then no longer equal it, neither chip is highlighted.
    var currentText by remember { mutableStateOf(hearingNoticeTemplate) }
    // Seeded once from clientPhone in the same way; edits here change only the number used for the
    // send intent, never the caller's value.
    var phoneNumber by remember { mutableStateOf(clientPhone) }

    // The Dialog's own back-press and outside-tap dismissal call the same onDismissRequest as the
    // close icon and the cancel button, so all of them close without sending.
    Dialog(onDismissRequest = onDismissRequest) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MidnightCard),
            border = BorderStroke(1.dp, SurfaceCardBorder)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = Icons.Default.Message,
                            contentDescription = null,
                            tint = ImperialGold
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "ارسال پیامک رسمی به موکل",
                            color = TextWhitePrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    IconButton(onClick = onDismissRequest) {
                        Icon(Icons.Default.Close, contentDescription = "بستن", tint = TextWhitePrimary)
                    }
                }

                // The phone field below is singleLine, and its value is trimmed only at send time,
                // so leading or trailing spaces stay visible in the field but do not reach the
                // smsto URI.
                Spacer(modifier = Modifier.height(14.dp))

                // Number
                OutlinedTextField(
                    value = phoneNumber,
                    onValueChange = { phoneNumber = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(text = "تلفن موکل") },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ImperialGold,
                        unfocusedBorderColor = SurfaceCardBorder
                    )
                )

                Spacer(modifier = Modifier.height(10.dp))

                Text(
                    text = "انتخاب متن آماده:",
                    color = TextMutedSecondary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.height(4.dp))
                
                // Quick template chips
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The highlight follows plain string equality with currentText. Right after
                    // opening, this chip is gold and bold. Typing one character into the body
                    // makes neither chip match, and tapping either chip overwrites the body,
                    // discarding any edits.
                    Text(
                        text = "اطلاع‌رسانی جلسه و اصل مدارک",
                        modifier = Modifier
                            .clickable { currentText = hearingNoticeTemplate }
                            .padding(4.dp),
                        color = if (currentText == hearingNoticeTemplate) ImperialGold else TextMutedSecondary,
                        fontSize = 11.sp,
                        fontWeight = if (currentText == hearingNoticeTemplate) FontWeight.Bold else FontWeight.Normal
                    )
                    Text(
                        text = "هماهنگی و جلسه حضوری",
                        modifier = Modifier
                            .clickable { currentText = coordinationTemplate }
                            .padding(4.dp),
                        color = if (currentText == coordinationTemplate) ImperialGold else TextMutedSecondary,
                        fontSize = 11.sp,
                        fontWeight = if (currentText == coordinationTemplate) FontWeight.Bold else FontWeight.Normal
                    )
                }

                // The body field that follows has a fixed height of 130 dp and is multi-line with
                // maxLines 6, so longer text scrolls inside the field instead of growing the
                // dialog.
                Spacer(modifier = Modifier.height(8.dp))

                // Custom editable body
                OutlinedTextField(
                    value = currentText,
                    onValueChange = { currentText = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(130.dp),
                    label = { Text(text = "متن پیامک") },
                    maxLines = 6,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ImperialGold,
                        unfocusedBorderColor = SurfaceCardBorder
                    )
                )

                Spacer(modifier = Modifier.height(16.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel only calls onDismissRequest. Once the caller stops showing the
                    // dialog, the remembered phone and body are dropped, so reopening starts again
                    // from clientPhone and the first template.
                    OutlinedButton(
                        onClick = onDismissRequest,
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = TextMutedSecondary)
                    ) {
                        Text("انصراف")
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    // Each tap reads phoneNumber and currentText as they are at that moment, so
                    // the intent carries the user's latest edits. A blank phone yields the bare
                    // URI smsto: with no recipient, and nothing here rejects it before the
                    // activity is started.
                    Button(
                        onClick = {
                            // Open the SMS app with the number and body prefilled
                            val smsUri = Uri.parse("smsto:${phoneNumber.trim()}")
                            val smsIntent = Intent(Intent.ACTION_SENDTO, smsUri).apply {
                                // The whole edited body goes into this single extra as one string;
                                // the code does not split or shorten it by message length.
                                putExtra("sms_body", currentText)
                            }
                            // With no app to handle the intent, startActivity throws; a message
                            // says so and the dialog stays open.
                            try {
                                context.startActivity(smsIntent)
                                // The dialog is dismissed only after startActivity returns without
                                // throwing, so on failure the user's edited number and body remain
                                // in the open dialog for another try.
                                onDismissRequest()
                            } catch (e: ActivityNotFoundException) {
                                // Only ActivityNotFoundException is caught here; the short toast
                                // is the sole feedback, and the dialog remains on screen.
                                Toast.makeText(context, "برنامه پیامک روی این دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
                            }
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = ImperialGold,
                            contentColor = Color(0xFF1E1A14)
                        )
                    ) {
                        Text("ارسال")
                    }
                }
            }
        }
    }
}
