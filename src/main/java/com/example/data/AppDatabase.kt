/*
 * Declares the Room database over three entity tables and hands out one shared instance per
 * process, built on the application context. Each time the database is opened, a callback deletes
 * a fixed set of rows from all three tables, matched by case number, title or client name.
 */
package com.example.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.example.data.dao.HearingDao
import com.example.data.dao.LawyerCaseDao
import com.example.data.dao.LegalDeadlineDao
import com.example.data.model.HearingSession
import com.example.data.model.LawyerCase
import com.example.data.model.LegalDeadline

@Database(
    entities = [HearingSession::class, LegalDeadline::class, LawyerCase::class],
    version = 1
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun hearingDao(): HearingDao
    abstract fun legalDeadlineDao(): LegalDeadlineDao
    abstract fun lawyerCaseDao(): LawyerCaseDao

    companion object {
        /**
         * Volatile so that a value written by the thread that builds the database is seen by
         * threads that read it without taking the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checked again under the lock so that two threads racing past the first null
                // check build only one database.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "vakilyar_database"
                )
                    .addCallback(DatabaseCallback())
                    .build()
                INSTANCE = instance
                instance
            }
        }

        /**
         * Runs on every open, not only when the file is created, so the listed rows are removed
         * again if they reappear; any exception from the deletes is caught and discarded, so
         * opening still goes ahead.
         */
        private class DatabaseCallback : RoomDatabase.Callback() {
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                try {
                    // رکوردهای مشخص‌شده را بر اساس شماره پرونده، عنوان یا نام موکل از پایگاه داده حذف می‌کنیم
                    db.execSQL("DELETE FROM lawyer_cases WHERE caseNumber IN ('۱۴۰۳۹۱۰۲۸۴۷۱۰۰۳۴', '۱۴۰۳۹۱۰۱۵۶۲۰۰۱۲', '۱۴۰۲۸۹۰۳۴۱۹۹۰۰۵۸') OR clientName IN ('دکتر کامران رستگار', 'مهندس نگار افشاری', 'حاج رحیم صدری')")
                    db.execSQL("DELETE FROM hearing_sessions WHERE caseNumber IN ('کلاسه ۱۰۸/۰۳', 'کلاسه ۴۲/۰۳', 'کلاسه ۲۱/۰۲') OR clientName IN ('دکتر کامران رستگار', 'مهندس نگار افشاری', 'حاج رحیم صدری')")
                    db.execSQL("DELETE FROM legal_deadlines WHERE title IN ('مهلت اعتراض به نظریه کارشناسی ارزیابی ملک', 'مهلت تجدیدنظرخواهی از دادنامه شماره ۴۵۸۲') OR clientName IN ('دکتر کامران رستگار', 'حاج رحیم صدری')")
                } catch (e: Exception) {
                }
            }
        }
    }
}
