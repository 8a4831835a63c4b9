/*
 * Renders legal-case reports onto a single A4 PDF page, writes them to the app cache, and hands
 * them to other apps through a share chooser. Each export method creates a PdfDocument and opens
 * one 595×842 page. It passes that page's canvas to a private drawing routine, finishes the page,
 * writes the document to a timestamped file under cacheDir/pdfs, and returns the file. The drawing
 * routines lay out fixed absolute coordinates with right-aligned text for right-to-left labels,
 * and share drawSectionBox and drawRow for the boxed rows. sharePdf takes a returned file and
 * wraps it in a content URI for an ACTION_SEND chooser.
 */
package com.example.util

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.core.content.FileProvider
import com.example.data.model.HearingSession
import com.example.data.model.LawyerCase
import java.io.File
import java.io.FileOutputStream

/**
 * Holds no state, so every call builds its own document, Paint objects and file, and the export
 * methods can be called repeatedly.
 */
object PdfReportExporter {

    /**
     * سند رسمی پرونده
     */
    fun exportCaseDossierPdf(context: Context, lawyerCase: LawyerCase): File {
        val pdfDocument = PdfDocument()
        
        // A4 Standard Size in Pixels at 72 DPI: 595 x 842
        val pageInfo = PdfDocument.PageInfo.Builder(595, 842, 1).create()
        // Only one page may be open at a time, and it must be finished before writeTo; otherwise
        // PdfDocument throws IllegalStateException.
        val page = pdfDocument.startPage(pageInfo)
        val canvas = page.canvas

        // Everything drawn onto this canvas lands in page 1; anything placed past y = 842 is
        // clipped off the page.
        drawCaseDossierOnCanvas(canvas, lawyerCase)

        pdfDocument.finishPage(page)

        // ذخیره در دایرکتوری کش اپ
        val directory = File(context.cacheDir, "pdfs")
        // The return value is ignored; if the directory already exists, mkdirs returns false and
        // the code proceeds normally.
        directory.mkdirs()
        val cleanTitle = lawyerCase.caseTitle.replace(Regex("[^a-zA-Z0-9\u0621-\u064a]"), "_").take(25)
        // The millisecond timestamp keeps repeated exports of the same case from overwriting each
        // other.
        val file = File(directory, "Dossier_${cleanTitle}_${System.currentTimeMillis()}.pdf")

        // Closing comes after writeTo, even when writing fails; the document cannot be written
        // once closed.
        try {
            FileOutputStream(file).use { fos ->
                pdfDocument.writeTo(fos)
            }
        } finally {
            pdfDocument.close()
        }

        // The returned file stays in the cache for the caller, typically to pass to sharePdf.
        return file
    }

    /**
     * برنامه زمانی جلسات
     */
    fun exportHearingsSchedulePdf(context: Context, hearings: List<HearingSession>): File {
        // Same single-page pipeline as exportCaseDossierPdf; only the drawing routine and the file
        // name prefix differ.
        val pdfDocument = PdfDocument()
        val pageInfo = PdfDocument.PageInfo.Builder(595, 842, 1).create()
        val page = pdfDocument.startPage(pageInfo)
        val canvas = page.canvas

        drawHearingsScheduleOnCanvas(canvas, hearings)

        pdfDocument.finishPage(page)

        val directory = File(context.cacheDir, "pdfs")
        directory.mkdirs()
        val file = File(directory, "Hearings_Schedule_${System.currentTimeMillis()}.pdf")

        try {
            FileOutputStream(file).use { fos ->
                pdfDocument.writeTo(fos)
            }
        } finally {
            pdfDocument.close()
        }

        return file
    }

    /**
     * ارسال PDF
     */
    fun sharePdf(context: Context, pdfFile: File, title: String) {
        // This authority must match a FileProvider declared in the manifest, and pdfFile must sit
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        val authority = "${context.packageName}.fileprovider"
        val uri: Uri = FileProvider.getUriForFile(context, authority, pdfFile)

        // The read-URI grant lets the receiving app open the content URI without any file
        // permission of its own.
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, "نسخه الکترونیکی سند رسمی از سامانه وکالت آرمان‌داد")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        val chooser = Intent.createChooser(sendIntent, "ارسال و اشتراک‌گذاری سند PDF")
        // NEW_TASK is required when context is not an Activity, such as an application context;
        // without it startActivity throws.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    // ================= کشیدن پرونده =================
    
    private fun drawCaseDossierOnCanvas(canvas: Canvas, lawyerCase: LawyerCase) {
        // These match the 595×842 page created in exportCaseDossierPdf, and all coordinates below
        // are in the same units.
        val width = 595f
        val height = 842f

        // پس‌زمینه کاغذی
        val bgPaint = Paint().apply { color = Color.rgb(250, 250, 252) }
        // Drawing order matters, because later shapes paint over earlier ones: background first,
        // then the border, then the header bar, which covers the top border between y = 25 and
        // 105.
        canvas.drawRect(0f, 0f, width, height, bgPaint)

        // حاشیه طلایی دور صفحه
        val borderPaint = Paint().apply {
            color = Color.rgb(212, 175, 55)
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }
        canvas.drawRect(25f, 25f, width - 25f, height - 25f, borderPaint)

        // ================= هدر سربرگ =================
        val headerPaint = Paint().apply { color = Color.rgb(18, 20, 23) }
        canvas.drawRect(25f, 25f, width - 25f, 105f, headerPaint)

        val headerBorderPaint = Paint().apply {
            color = Color.rgb(212, 175, 55)
            strokeWidth = 3f
        }
        canvas.drawLine(25f, 105f, width - 25f, 105f, headerBorderPaint)

        val titlePaint = Paint().apply {
            color = Color.rgb(212, 175, 55)
            textSize = 18f
            isFakeBoldText = true
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText("کانون وکالت آرمان‌داد • برگه خلاصه پرونده و امور مالی", width / 2f, 60f, titlePaint)

        val subTitlePaint = Paint().apply {
            color = Color.rgb(200, 200, 210)
            textSize = 11f
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText("سامانه مدیریت پرونده‌های قضایی و حسابداری حق‌الوکاله", width / 2f, 85f, subTitlePaint)

        // ================= تاریخ صدور و وضعیت =================
        val today = JalaliCalendarHelper.todayJalali()
        val datePaint = Paint().apply {
            color = Color.rgb(40, 40, 40)
            textSize = 11f
            textAlign = Paint.Align.RIGHT
        }
        // With RIGHT alignment, x is where the text ends. The issue date ends 45 from the right
        // edge, and the status ends at x = 145 on the same baseline.
        canvas.drawText("تاریخ صدور گزارش: ${today.format()}", width - 45f, 130f, datePaint)
        canvas.drawText("وضعیت پرونده: ${lawyerCase.status}", 145f, 130f, datePaint)

        // Sections advance by 210 per block: the box is 190 tall plus a 20 gap. The first box
        // spans 150–340, the second 360–550, and the notes box 570–690.
        var startY = 150f

        // ================= کادر اطلاعات پرونده =================
        drawSectionBox(canvas, 40f, startY, width - 40f, startY + 190f, "مشخصات دعوی و مراجع قضایی")
        
        // Rows start 35 below the box top to clear the 22-high title tab, then step 26 each. The
        // first box's six rows sit at 185, 211, 237, 263, 289 and 315, all inside its bottom at
        // 340.
        var currentY = startY + 35f
        val lineHeight = 26f
        // Labels end at x = 540 and values end at x = 415, so each value's text grows leftward
        // from 125 units left of its label's end.
        val labelX = width - 55f
        val valueX = width - 180f

        drawRow(canvas, labelX, valueX, currentY, "عنوان پرونده:", lawyerCase.caseTitle); currentY += lineHeight
        drawRow(canvas, labelX, valueX, currentY, "شماره پرونده / کلاسه:", lawyerCase.caseNumber); currentY += lineHeight
        // Blank branch and opposing-party fields get fixed placeholder text instead of an empty
        // value cell.
        drawRow(canvas, labelX, valueX, currentY, "شعبه و مجتمع:", lawyerCase.courtBranch.ifBlank { "شعبه در حال رسیدگی" }); currentY += lineHeight
        drawRow(canvas, labelX, valueX, currentY, "نام موکل:", "${lawyerCase.clientName} (${lawyerCase.clientRole})"); currentY += lineHeight
        drawRow(canvas, labelX, valueX, currentY, "طرف دعوی / مقابل:", lawyerCase.opposingParty.ifBlank { "قید نشده" }); currentY += lineHeight
        drawRow(canvas, labelX, valueX, currentY, "دسته‌بندی دعوی:", lawyerCase.category)

        startY += 210f

        // ================= کادر تسویه حساب مالی =================
        drawSectionBox(canvas, 40f, startY, width - 40f, startY + 190f, "صورت‌حساب مالی حق‌الوکاله")
        
        currentY = startY + 35f
        
        // "%,d" groups digits with the default locale's separator, for example 1500000 →
        // "1,500,000". The string then passes through toPersianDigits before the currency word is
        // appended.
        val totalFormatted = "${JalaliCalendarHelper.toPersianDigits(String.format("%,d", lawyerCase.totalFeeToman))} تومان"
        val paidFormatted = "${JalaliCalendarHelper.toPersianDigits(String.format("%,d", lawyerCase.paidFeeToman))} تومان"
        // Overpayment is clamped to zero. For example, total 5,000,000 with 6,000,000 paid gives 0
        // instead of -1,000,000.
        val remaining = (lawyerCase.totalFeeToman - lawyerCase.paidFeeToman).coerceAtLeast(0L)
        val remainingFormatted = "${JalaliCalendarHelper.toPersianDigits(String.format("%,d", remaining))} تومان"
        
        drawRow(canvas, labelX, valueX, currentY, "کل مبلغ حق‌الوکاله:", totalFormatted); currentY += lineHeight
        drawRow(canvas, labelX, valueX, currentY, "مبلغ دریافت شده:", paidFormatted); currentY += lineHeight
        drawRow(canvas, labelX, valueX, currentY, "مانده بدهی موکل:", remainingFormatted); currentY += lineHeight

        // تبدیل مانده بدهی به حروف
        val remainingInWords = "${NumberToPersianWords.convert(remaining)} تومان"
        // The fourth row lands at 473, inside the second box's bottom at 550.
        drawRow(canvas, labelX, valueX, currentY, "مانده به حروف:", remainingInWords)

        startY += 210f

        // ================= نکات مهم پرونده =================
        if (lawyerCase.importantNotes.isNotBlank()) {
            // When the notes are blank, this box is skipped entirely and the signature area below
            // keeps its fixed position.
            drawSectionBox(canvas, 40f, startY, width - 40f, startY + 120f, "یادداشت‌ها و نکات کلیدی پرونده")
            val notesPaint = Paint().apply {
                color = Color.rgb(60, 60, 60)
                textSize = 10f
                textAlign = Paint.Align.RIGHT
            }
            // Wrap the note text
            val noteLines = wrapText(lawyerCase.importantNotes, 75)
            // At most three wrapped lines are drawn, at 605, 623 and 641, which fits the 120-high
            // box ending at 690. Any further lines are silently dropped.
            var noteY = startY + 35f
            noteLines.take(3).forEach { line ->
                canvas.drawText(line, width - 55f, noteY, notesPaint)
                noteY += 18f
            }
        }

        // ================= محل امضا =================
        val signLinePaint = Paint().apply {
            color = Color.rgb(180, 180, 180)
            strokeWidth = 1f
        }
        // The signature lines sit at a fixed y = 760, below the lowest possible box bottom of 690,
        // so they never overlap the sections above.
        canvas.drawLine(50f, 760f, 200f, 760f, signLinePaint)
        canvas.drawLine(width - 200f, 760f, width - 50f, 760f, signLinePaint)

        val signTextPaint = Paint().apply {
            color = Color.rgb(90, 90, 90)
            textSize = 10f
            textAlign = Paint.Align.CENTER
        }
        // Each caption is centered at x = 125 or width − 125, the midpoints of the 50–200 and
        // 395–545 lines above it.
        canvas.drawText("محل امضاء و تایید موکل", 125f, 780f, signTextPaint)
        canvas.drawText("مهر و امضای وکیل پایه یک دادگستری", width - 125f, 780f, signTextPaint)

        val footerPaint = Paint().apply {
            color = Color.rgb(150, 150, 160)
            textSize = 8f
            textAlign = Paint.Align.CENTER
        }
        // The footer baseline at 815 lies inside the 25-unit border, whose bottom edge is at 817.
        canvas.drawText("تولید شده توسط نرم‌افزار مدیریت پرونده‌های وکالت «آرمان‌داد»", width / 2f, 815f, footerPaint)
    }

    /**
     * Shares the dossier's background, border and header layout, then lists hearings as stacked
     * cards instead of section boxes.
     */
    private fun drawHearingsScheduleOnCanvas(canvas: Canvas, hearings: List<HearingSession>) {
        val width = 595f
        val height = 842f

        val bgPaint = Paint().apply { color = Color.rgb(250, 250, 252) }
        canvas.drawRect(0f, 0f, width, height, bgPaint)

        val borderPaint = Paint().apply {
            color = Color.rgb(212, 175, 55)
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }
        canvas.drawRect(25f, 25f, width - 25f, height - 25f, borderPaint)

        val headerPaint = Paint().apply { color = Color.rgb(18, 20, 23) }
        canvas.drawRect(25f, 25f, width - 25f, 105f, headerPaint)

        val borderAccentPaint = Paint().apply {
            color = Color.rgb(212, 175, 55)
            strokeWidth = 3f
        }
        canvas.drawLine(25f, 105f, width - 25f, 105f, borderAccentPaint)

        val titlePaint = Paint().apply {
            color = Color.rgb(212, 175, 55)
            textSize = 18f
            isFakeBoldText = true
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText("برنامه جامع اوقات رسیدگی و جلسات دادگاه", width / 2f, 60f, titlePaint)

        val subTitlePaint = Paint().apply {
            color = Color.rgb(200, 200, 210)
            textSize = 11f
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText("کانون وکالت آرمان‌داد • گزارش زمان‌بندی دادرسی", width / 2f, 85f, subTitlePaint)

        var startY = 140f
        // Each card advances 65 but is drawn 57 tall, leaving an 8-unit gap between cards.
        val listItemHeight = 65f

        val bgItemPaint = Paint().apply { color = Color.rgb(240, 242, 245); style = Paint.Style.FILL }
        val strokeItemPaint = Paint().apply { color = Color.rgb(220, 222, 228); style = Paint.Style.STROKE; strokeWidth = 1f }

        val titlePaintStyle = Paint().apply {
            color = Color.rgb(25, 25, 30)
            textSize = 11f
            isFakeBoldText = true
            textAlign = Paint.Align.RIGHT
        }
        val descPaintStyle = Paint().apply {
            color = Color.rgb(70, 70, 80)
            textSize = 9.5f
            textAlign = Paint.Align.RIGHT
        }
        val datePaintStyle = Paint().apply {
            color = Color.rgb(212, 175, 55)
            textSize = 11f
            isFakeBoldText = true
            textAlign = Paint.Align.LEFT
        }

        // Only the first nine hearings are drawn, and the rest are dropped. The ninth card spans
        // 660–717, above the footer; an empty list leaves just the header and footer.
        hearings.take(9).forEach { hearing ->
            val rect = RectF(40f, startY, width - 40f, startY + listItemHeight - 8f)
            canvas.drawRoundRect(rect, 6f, 6f, bgItemPaint)
            // The stroke is drawn after the fill so the outline is not covered.
            canvas.drawRoundRect(rect, 6f, 6f, strokeItemPaint)

            // عنوان جلسه
            canvas.drawText(hearing.title, width - 55f, startY + 20f, titlePaintStyle)
            
            // جزئیات شعبه و کلاسه
            val courtDetail = "${hearing.courtBranch} • کلاسه: ${hearing.caseNumber} • موکل: ${hearing.clientName}"
            // The title and the detail line are right-aligned at x = 540, at baselines 20 and 38
            // within the card.
            canvas.drawText(courtDetail, width - 55f, startY + 38f, descPaintStyle)

            // تاریخ و ساعت
            val timeDetail = "${hearing.courtDateShamsi} | ${hearing.courtTime}"
            // The date and time are left-aligned from x = 55 at the opposite side of the card, so
            // long titles can run into this text.
            canvas.drawText(timeDetail, 55f, startY + 25f, datePaintStyle)

            startY += listItemHeight
        }

        val footerPaint = Paint().apply {
            color = Color.rgb(150, 150, 160)
            textSize = 8f
            textAlign = Paint.Align.CENTER
        }
        // Drawn after the loop, at the same 815 baseline as the dossier footer.
        canvas.drawText("کانون وکالت آرمان‌داد - سامانه هوشمند مدیریت امور حقوقی", width / 2f, 815f, footerPaint)
    }

    /**
     * Draws a filled, outlined rounded box with a gold title tab at its top-right corner. Callers
     * must leave about 35 units at the top for the tab before the first row.
     */
    private fun drawSectionBox(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float, title: String) {
        val boxPaint = Paint().apply { color = Color.rgb(243, 245, 248); style = Paint.Style.FILL }
        val strokePaint = Paint().apply { color = Color.rgb(215, 218, 225); style = Paint.Style.STROKE; strokeWidth = 1f }
        
        val rect = RectF(left, top, right, bottom)
        canvas.drawRoundRect(rect, 8f, 8f, boxPaint)
        canvas.drawRoundRect(rect, 8f, 8f, strokePaint)

        // عنوان بخش
        val sectionHeaderPaint = Paint().apply { color = Color.rgb(212, 175, 55); style = Paint.Style.FILL }
        // The tab runs from right − 180 to right − 10, so it is 170 wide. With right = 555 it
        // spans 375–545 and is centered at 460.
        val headerRect = RectF(right - 180f, top, right - 10f, top + 22f)
        canvas.drawRoundRect(headerRect, 4f, 4f, sectionHeaderPaint)

        val sectionTitlePaint = Paint().apply {
            color = Color.rgb(18, 20, 23)
            textSize = 10f
            isFakeBoldText = true
            textAlign = Paint.Align.CENTER
        }
        // A baseline at top + 15 places 10-size text roughly mid-height in the 22-high tab.
        canvas.drawText(title, headerRect.centerX(), top + 15f, sectionTitlePaint)
    }

    /**
     * Draws one label/value pair on a shared baseline y, both right-aligned so each ends at its
     * given x.
     */
    private fun drawRow(canvas: Canvas, labelX: Float, valueX: Float, y: Float, label: String, value: String) {
        val labelPaint = Paint().apply {
            color = Color.rgb(100, 100, 110)
            textSize = 10.5f
            textAlign = Paint.Align.RIGHT
        }
        val valuePaint = Paint().apply {
            color = Color.rgb(20, 20, 25)
            textSize = 11f
            isFakeBoldText = true
            textAlign = Paint.Align.RIGHT
        }
        canvas.drawText(label, labelX, y, labelPaint)
        canvas.drawText(value, valueX, y, valuePaint)
    }

    /**
     * Greedily packs space-separated words into lines of at most lineLength characters. A single
     * word longer than the limit becomes its own line unbroken.
     */
    private fun wrapText(text: String, lineLength: Int): List<String> {
        val words = text.split(" ")
        val lines = mutableListOf<String>()
        var currentLine = ""
        words.forEach { word ->
            if ((currentLine + word).length > lineLength) {
                // The length test counts the trailing space already on currentLine. With
                // lineLength 10 and "abc defgh ij", "abc defgh " + "ij" reaches 12, so the result
                // is ["abc defgh", "ij"].
                if (currentLine.isNotEmpty()) lines.add(currentLine.trim())
                // An empty currentLine means the word came first and alone exceeds the limit, so
                // nothing is flushed and the oversized word starts the line.
                currentLine = "$word "
            } else {
                currentLine += "$word "
            }
        }
        // Flushes the last partial line, trimmed of its trailing space.
        if (currentLine.isNotEmpty()) lines.add(currentLine.trim())
        return lines
    }
}
