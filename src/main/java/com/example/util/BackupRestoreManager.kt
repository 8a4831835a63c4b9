/*
 * Builds a JSON backup of cases, hearings and deadlines, writes it to a file in the app cache and
 * offers it through the system share chooser. It also reads such JSON back into entity lists and
 * inserts them through the repository. Export runs createBackupJson, then saveBackupToFile, then
 * shareBackupFile. Import runs parseBackupJson, then restoreData. The keys written in
 * createBackupJson must match the keys read in parseBackupJson, because a key that is absent on
 * read quietly takes a default. Record ids are never exported, and every parsed record carries id
 * 0L.
 */
package com.example.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.example.data.model.HearingSession
import com.example.data.model.LawyerCase
import com.example.data.model.LegalDeadline
import com.example.data.repository.LawyerRepository
import java.io.File
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * A stateless singleton: each call stands alone and reads only its arguments, the clock and the
 * Jalali date helper.
 */
object BackupRestoreManager {

    // Map entity lists to a structured JSON string
    fun createBackupJson(
        cases: List<LawyerCase>,
        hearings: List<HearingSession>,
        deadlines: List<LegalDeadline>
    ): String {
        val rootObj = JSONObject()
        // Stored as display text only; parseBackupJson reads it back with an empty-string default
        // and does not interpret it.
        val shamsiDate = JalaliCalendarHelper.todayJalali().format()
        rootObj.put("appName", "حق پیشگان")
        // Always written as 1. On import it defaults to 1 and is only passed through into
        // BackupData; it never changes how fields are read.
        rootObj.put("version", 1)
        rootObj.put("backupDateShamsi", shamsiDate)
        // The epoch milliseconds at export time; on import a missing value becomes the parse time
        // instead.
        rootObj.put("timestamp", System.currentTimeMillis())

        // Cases json array
        val casesArray = JSONArray()
        // Each key matches the property name, and the optString/optLong lookups in parseBackupJson
        // rely on that. The id is left out on purpose, so restored rows never carry ids from the
        // source database.
        for (c in cases) {
            val obj = JSONObject()
            obj.put("caseTitle", c.caseTitle)
            obj.put("caseNumber", c.caseNumber)
            obj.put("clientName", c.clientName)
            obj.put("clientPhone", c.clientPhone)
            obj.put("clientRole", c.clientRole)
            obj.put("opposingParty", c.opposingParty)
            obj.put("courtBranch", c.courtBranch)
            obj.put("category", c.category)
            obj.put("totalFeeToman", c.totalFeeToman)
            obj.put("paidFeeToman", c.paidFeeToman)
            obj.put("status", c.status)
            obj.put("importantNotes", c.importantNotes)
            obj.put("createdAtTimestamp", c.createdAtTimestamp)
            casesArray.put(obj)
        }
        rootObj.put("cases", casesArray)

        // Hearings json array
        val hearingsArray = JSONArray()
        for (h in hearings) {
            val obj = JSONObject()
            obj.put("title", h.title)
            obj.put("caseNumber", h.caseNumber)
            obj.put("courtBranch", h.courtBranch)
            obj.put("judgeName", h.judgeName)
            obj.put("clientName", h.clientName)
            obj.put("clientPhone", h.clientPhone)
            obj.put("clientRole", h.clientRole)
            obj.put("opposingParty", h.opposingParty)
            obj.put("courtDateShamsi", h.courtDateShamsi)
            obj.put("courtTime", h.courtTime)
            obj.put("dateTimeTimestamp", h.dateTimeTimestamp)
            obj.put("sessionType", h.sessionType)
            obj.put("defenseNotes", h.defenseNotes)
            obj.put("reminderMinutesBefore", h.reminderMinutesBefore)
            obj.put("isCompleted", h.isCompleted)
            obj.put("sessionOutcome", h.sessionOutcome)
            hearingsArray.put(obj)
        }
        rootObj.put("hearings", hearingsArray)

        // Deadlines json array
        val deadlinesArray = JSONArray()
        for (d in deadlines) {
            val obj = JSONObject()
            obj.put("title", d.title)
            obj.put("caseNumber", d.caseNumber)
            obj.put("clientName", d.clientName)
            obj.put("deadlineType", d.deadlineType)
            obj.put("noticeDateShamsi", d.noticeDateShamsi)
            obj.put("daysCount", d.daysCount)
            obj.put("dueDateShamsi", d.dueDateShamsi)
            obj.put("dueTimestamp", d.dueTimestamp)
            obj.put("isActionTaken", d.isActionTaken)
            obj.put("notes", d.notes)
            obj.put("legalArticle", d.legalArticle)
            deadlinesArray.put(obj)
        }
        rootObj.put("deadlines", deadlinesArray)

        // An indent of 2 pretty-prints the JSON so the file can be read by hand. parseBackupJson
        // accepts compact or indented text alike.
        return rootObj.toString(2)
    }

    // Save data string to a file in the cache directory so it can be shared via FileProvider
    fun saveBackupToFile(context: Context, jsonString: String): File {
        // All exports go under cacheDir/backups. mkdirs returns false when the folder already
        // exists, so its result is ignored. If the folder really cannot be made, the
        // FileOutputStream below throws.
        val cachedDir = File(context.cacheDir, "backups")
        cachedDir.mkdirs()
        // Any "/" in the formatted date is turned into "_", because a slash inside the file name
        // would be read as a path separator.
        val shamsiDate = JalaliCalendarHelper.todayJalali().format().replace("/", "_")
        // The last four digits of the clock keep two saves on the same day apart; for example,
        // 1712345678901 % 10000 gives 8901. If two saves share a suffix, the later one truncates
        // and overwrites the earlier file.
        val backupFile = File(cachedDir, "HaghPishegan_Backup_${shamsiDate}_${System.currentTimeMillis() % 10000}.json")
        // use closes the stream even if write throws. UTF-8 is spelled out so the Persian text
        // keeps the same bytes on every device.
        FileOutputStream(backupFile).use {
            it.write(jsonString.toByteArray(Charsets.UTF_8))
        }
        return backupFile
    }

    // Open system share dialogue using FileProvider
    fun shareBackupFile(context: Context, file: File) {
        // The authority must match a FileProvider whose paths cover cacheDir/backups; otherwise
        // getUriForFile throws IllegalArgumentException.
        val authority = "${context.packageName}.fileprovider"
        val contentUri: Uri = FileProvider.getUriForFile(context, authority, file)
        
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/json"
            putExtra(Intent.EXTRA_STREAM, contentUri)
            putExtra(Intent.EXTRA_SUBJECT, "فایل پشتیبان سامانه وکالت حق پیشگان")
            putExtra(Intent.EXTRA_TEXT, "نسخه پشتیبان کامل اطلاعات پرونده‌ها و دادرسی")
            // The read grant lets the app that receives the share open the content URI without any
            // storage permission of its own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(shareIntent, "اشتراک‌گذاری و ذخیره فایل پشتیبان")
        // NEW_TASK lets this start from a context that is not an Activity, such as the application
        // context, where startActivity would otherwise throw.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    // Parses JSON string back to data objects
    fun parseBackupJson(jsonString: String): BackupData {
        // Malformed text throws JSONException here and is not caught, so the caller must handle a
        // file that is corrupt or not a backup.
        val rootObj = JSONObject(jsonString)
        val version = rootObj.optInt("version", 1)
        val backupDateShamsi = rootObj.optString("backupDateShamsi", "")
        val timestamp = rootObj.optLong("timestamp", System.currentTimeMillis())

        // Parse cases
        val casesList = mutableListOf<LawyerCase>()
        // optJSONArray returns null when the key is missing or is not an array. In that case the
        // section is skipped and the list stays empty, so a partial backup still parses.
        val casesArray = rootObj.optJSONArray("cases")
        if (casesArray != null) {
            for (i in 0 until casesArray.length()) {
                // getJSONObject throws if an element is not an object. One bad entry aborts the
                // whole parse rather than being skipped.
                val obj = casesArray.getJSONObject(i)
                casesList.add(
                    LawyerCase(
                        id = 0L,
                        caseTitle = obj.optString("caseTitle", "پرونده"),
                        caseNumber = obj.optString("caseNumber", ""),
                        clientName = obj.optString("clientName", ""),
                        clientPhone = obj.optString("clientPhone", ""),
                        clientRole = obj.optString("clientRole", "خواهان"),
                        opposingParty = obj.optString("opposingParty", ""),
                        courtBranch = obj.optString("courtBranch", ""),
                        category = obj.optString("category", "حقوقی"),
                        totalFeeToman = obj.optLong("totalFeeToman", 0L),
                        paidFeeToman = obj.optLong("paidFeeToman", 0L),
                        status = obj.optString("status", "در جریان"),
                        importantNotes = obj.optString("importantNotes", ""),
                        createdAtTimestamp = obj.optLong("createdAtTimestamp", System.currentTimeMillis())
                    )
                )
            }
        }

        // Parse hearings
        val hearingsList = mutableListOf<HearingSession>()
        // Missing hearing fields fall back as follows: courtTime becomes 09:00,
        // reminderMinutesBefore becomes 1440 (24 hours), isCompleted becomes false, and
        // dateTimeTimestamp becomes the parse time.
        val hearingsArray = rootObj.optJSONArray("hearings")
        if (hearingsArray != null) {
            for (i in 0 until hearingsArray.length()) {
                val obj = hearingsArray.getJSONObject(i)
                hearingsList.add(
                    HearingSession(
                        id = 0L,
                        title = obj.optString("title", "جلسه دادگاه"),
                        caseNumber = obj.optString("caseNumber", ""),
                        courtBranch = obj.optString("courtBranch", ""),
                        judgeName = obj.optString("judgeName", ""),
                        clientName = obj.optString("clientName", ""),
                        clientPhone = obj.optString("clientPhone", ""),
                        clientRole = obj.optString("clientRole", "خواهان"),
                        opposingParty = obj.optString("opposingParty", ""),
                        courtDateShamsi = obj.optString("courtDateShamsi", ""),
                        courtTime = obj.optString("courtTime", "09:00"),
                        dateTimeTimestamp = obj.optLong("dateTimeTimestamp", System.currentTimeMillis()),
                        sessionType = obj.optString("sessionType", "حضوری"),
                        defenseNotes = obj.optString("defenseNotes", ""),
                        reminderMinutesBefore = obj.optInt("reminderMinutesBefore", 1440),
                        isCompleted = obj.optBoolean("isCompleted", false),
                        sessionOutcome = obj.optString("sessionOutcome", "")
                    )
                )
            }
        }

        // Parse deadlines
        val deadlinesList = mutableListOf<LegalDeadline>()
        // A missing daysCount defaults to 20. A missing dueTimestamp becomes the parse time, which
        // makes such a deadline fall due at once.
        val deadlinesArray = rootObj.optJSONArray("deadlines")
        if (deadlinesArray != null) {
            for (i in 0 until deadlinesArray.length()) {
                val obj = deadlinesArray.getJSONObject(i)
                deadlinesList.add(
                    LegalDeadline(
                        id = 0L,
                        title = obj.optString("title", "موعد قانونی"),
                        caseNumber = obj.optString("caseNumber", ""),
                        clientName = obj.optString("clientName", ""),
                        deadlineType = obj.optString("deadlineType", "تجدیدنظر"),
                        noticeDateShamsi = obj.optString("noticeDateShamsi", ""),
                        daysCount = obj.optInt("daysCount", 20),
                        dueDateShamsi = obj.optString("dueDateShamsi", ""),
                        dueTimestamp = obj.optLong("dueTimestamp", System.currentTimeMillis()),
                        isActionTaken = obj.optBoolean("isActionTaken", false),
                        notes = obj.optString("notes", ""),
                        legalArticle = obj.optString("legalArticle", "")
                    )
                )
            }
        }

        // The arguments are positional, so their order must match the BackupData constructor.
        return BackupData(version, backupDateShamsi, timestamp, casesList, hearingsList, deadlinesList)
    }

    // Inserts parsed backup records through the repository, clearing existing data first if requested
    suspend fun restoreData(
        repository: LawyerRepository,
        data: BackupData,
        replaceExisting: Boolean
    ) {
        // The three tables are cleared before any insert. Parsing happens in an earlier call, so a
        // malformed file throws there and never reaches this step; the stored data stays intact.
        if (replaceExisting) {
            repository.clearAllCases()
            repository.clearAllHearings()
            repository.clearAllDeadlines()
        }

        // Insert restored data rows
        if (data.cases.isNotEmpty()) {
            // Empty lists are skipped so that no insert is issued with nothing to write. When
            // replaceExisting is false, the restored rows are added beside the existing ones, and
            // nothing here checks for duplicates, so restoring the same file twice doubles every
            // record.
            repository.insertCases(data.cases)
        }
        if (data.hearings.isNotEmpty()) {
            repository.insertHearings(data.hearings)
        }
        if (data.deadlines.isNotEmpty()) {
            repository.insertDeadlines(data.deadlines)
        }
    }
}
