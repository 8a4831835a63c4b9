package com.example.util

import android.content.Context

/**
 * The app lock: whether it is on and its PIN, kept in SharedPreferences.
 */
class SecurityManager(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isSecurityEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, false)

    /** Stores the PIN and turns the lock on. Calling it again changes the PIN. */
    fun enableSecurity(pin: String) {
        prefs.edit().putString(KEY_PIN, pin).putBoolean(KEY_ENABLED, true).apply()
    }

    fun verifyPin(pin: String): Boolean = prefs.getString(KEY_PIN, null) == pin

    /** Turns the lock off and forgets the PIN. */
    fun disableSecurity() {
        prefs.edit().remove(KEY_PIN).putBoolean(KEY_ENABLED, false).apply()
    }

    private companion object {
        const val PREFS_NAME = "security_prefs"
        const val KEY_ENABLED = "security_enabled"
        const val KEY_PIN = "security_pin"
    }
}
