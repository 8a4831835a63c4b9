/*
 * Offers two actions in one dialog: exporting the given cases, hearings and deadlines as a JSON
 * backup to share, and importing one from a chosen file. Export passes the three lists to
 * BackupRestoreManager, which builds, saves and shares the file. Import goes through a document
 * picker whose result is parsed into BackupData and held in state. The dialog then shows the
 * backup's date and counts, and the restore button hands the data and the replace switch to
 * onRestore before closing. The dialog never touches stored data itself; applying the restore is
 * left to onRestore.
 */
package com.example.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.data.model.HearingSession
import com.example.data.model.LawyerCase
import com.example.data.model.LegalDeadline
import com.example.ui.theme.DeepNavyElevated
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.RoseDeadlineUrgent
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.BackupData
import com.example.util.BackupRestoreManager
import com.example.util.JalaliCalendarHelper

// ===== دیالوگ پشتیبان‌گیری و بازیابی اطلاعات =====
@Composable
fun BackupRestoreDialog(
    cases: List<LawyerCase>,
    hearings: List<HearingSession>,
    deadlines: List<LegalDeadline>,
    onDismiss: () -> Unit,
    onRestore: (BackupData, Boolean) -> Unit
) {
    // Read once during composition and used later inside the picker callback and the export
    // button.
    val context = LocalContext.current
    // The parsed file waits here until the user confirms the restore; a failed read clears it and
    // sets the error text instead.
    var pickedBackup by remember { mutableStateOf<BackupData?>(null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Starts off each time the dialog enters composition, so appending is the default.
    var replaceExisting by remember { mutableStateOf(false) }

    // A null uri means the picker was closed without a choice, so nothing changes. An unreadable
    // stream is read as empty text, which the parser rejects like any other non-JSON file.
    val pickFileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            // Covers both opening the stream and parsing it, so a content provider error and a
            // malformed file show the same message.
            try {
                // use closes the stream after reading, even when reading throws. The whole file is
                // read into memory before parsing.
                val text = context.contentResolver.openInputStream(uri)?.use {
                    it.readBytes().toString(Charsets.UTF_8)
                } ?: ""
                pickedBackup = BackupRestoreManager.parseBackupJson(text)
                // Clears any message left over from an earlier bad file.
                errorMessage = null
            } catch (e: Exception) {
                // A bad file also drops a backup parsed earlier, so the restore controls disappear
                // rather than pointing at the older file.
                pickedBackup = null
                errorMessage = "فایل انتخاب‌شده یک نسخه پشتیبان معتبر نیست."
            }
        }
    }

    // Both onDismissRequest and the close icon call onDismiss. A parsed backup that was never
    // restored is dropped along with the dialog's state.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MidnightCard),
            border = BorderStroke(1.dp, SurfaceCardBorder)
        ) {
            // Scrolls so the summary, the switch and the restore button stay reachable on short
            // screens once a file is picked.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.Backup, contentDescription = null, tint = ImperialGold)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "پشتیبان‌گیری و بازیابی",
                            color = TextWhitePrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Default.Close, contentDescription = "بستن", tint = TextMutedSecondary)
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // ===== تهیه نسخه پشتیبان =====
                Text(
                    text = "همه پرونده‌ها، جلسات و مهلت‌ها در یک فایل JSON ذخیره و از طریق برنامه‌های دیگر ارسال می‌شود.",
                    color = TextMutedSecondary,
                    fontSize = 12.sp,
                    lineHeight = 19.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The file goes to the cache folder that the FileProvider exposes, then the share
                // sheet lets the user keep it elsewhere.
                Button(
                    onClick = {
                        val json = BackupRestoreManager.createBackupJson(cases, hearings, deadlines)
                        val file = BackupRestoreManager.saveBackupToFile(context, json)
                        BackupRestoreManager.shareBackupFile(context, file)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ImperialGold, contentColor = Color(0xFF1E1A14))
                ) {
                    Text("تهیه و ارسال فایل پشتیبان", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }

                Spacer(modifier = Modifier.height(18.dp))

                // ===== بازیابی از فایل =====
                Text(
                    text = "بازیابی اطلاعات از فایل پشتیبان",
                    color = TextWhitePrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Some file managers label .json files as a generic type, so any file can be
                // chosen and the parser decides.
                OutlinedButton(
                    onClick = { pickFileLauncher.launch(arrayOf("application/json", "*/*")) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = ImperialGold),
                    border = BorderStroke(1.dp, SurfaceCardBorder)
                ) {
                    Text("انتخاب فایل پشتیبان", fontSize = 12.sp)
                }

                // Shown only after a failed read; a later successful parse sets it back to null.
                errorMessage?.let {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = it, color = RoseDeadlineUrgent, fontSize = 12.sp)
                }

                // The summary and restore controls appear only after a file parsed. data is the
                // value captured in this recomposition.
                pickedBackup?.let { data ->
                    Spacer(modifier = Modifier.height(10.dp))
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .background(DeepNavyElevated)
                            .padding(12.dp)
                    ) {
                        // backupDateShamsi is shown as stored, with its digits converted to
                        // Persian. The counts below are list sizes from the file, not the rows
                        // already in the app.
                        DetailInfoRow(
                            label = "تاریخ پشتیبان",
                            value = JalaliCalendarHelper.toPersianDigits(data.backupDateShamsi)
                        )
                        DetailInfoRow(label = "پرونده‌ها", value = JalaliCalendarHelper.toPersianDigits(data.cases.size.toString()))
                        DetailInfoRow(label = "جلسات", value = JalaliCalendarHelper.toPersianDigits(data.hearings.size.toString()))
                        DetailInfoRow(label = "مهلت‌ها", value = JalaliCalendarHelper.toPersianDigits(data.deadlines.size.toString()))
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // Off appends the file's rows to what is stored; on clears all three tables
                    // first.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // While replace is on, the label turns to the urgent colour as a warning.
                        Text(
                            text = "حذف اطلاعات فعلی و جایگزینی",
                            color = if (replaceExisting) RoseDeadlineUrgent else TextMutedSecondary,
                            fontSize = 12.sp
                        )
                        // The switch value is only read when the restore button is pressed.
                        Switch(
                            checked = replaceExisting,
                            onCheckedChange = { replaceExisting = it },
                            colors = SwitchDefaults.colors(checkedTrackColor = RoseDeadlineUrgent)
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // onRestore runs before onDismiss, so the caller has the data before the
                    // dialog is asked to close. The dialog does not wait for any work onRestore
                    // starts.
                    Button(
                        onClick = {
                            onRestore(data, replaceExisting)
                            onDismiss()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = ImperialGold, contentColor = Color(0xFF1E1A14))
                    ) {
                        Text("بازیابی اطلاعات", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
