package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The due date is held twice, as dueDateShamsi text and dueTimestamp milliseconds. Nothing here
 * keeps them in step or derives them from noticeDateShamsi and daysCount.
 */
@Entity(tableName = "legal_deadlines")
data class LegalDeadline(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String, // عنوان مهلت (مثلاً: تقدیم دادخواست، ارائه لوایح، اعتراض به قرار، حضور در دادسرا)
    val caseNumber: String = "", // شماره پرونده یا کلاسه وابسته
    val clientName: String = "", // نام موکل
    val deadlineType: String, // نوع مهلت
    val noticeDateShamsi: String, // تاریخ ابلاغ به صورت شمسی (مثلاً ۱۴۰۵/۰۴/۱۰)
    val daysCount: Int, // تعداد روز مهلت (مثلاً ۲۰ روز)
    val dueDateShamsi: String, // تاریخ پایان مهلت به صورت شمسی
    val dueTimestamp: Long, // تاریخ پایان مهلت به میلی‌ثانیه
    val isActionTaken: Boolean = false, // وضعیت اقدام وکیل (آیا لایحه به محکمه تقدیم شده است؟)
    val notes: String = "", // توضیحات تکمیلی نحوه محاسبه (مانند: روز ابلاغ جزء مهلت است یا خیر)
    val legalArticle: String = "" // مستند قانونی مهلت (مانند: ماده ۱۷۰ قانون آیین دادرسی)
)
