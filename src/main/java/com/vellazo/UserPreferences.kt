/*
 * Records in app-private SharedPreferences whether the user has logged in successfully before.
 */
package com.vellazo

import android.content.Context

class UserPreferences(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun updateSuccessfullyLoggedInBefore(loggedInBefore: Boolean) {
        // apply saves asynchronously and reports no failure, though reads see the new value at
        // once.
        preferences.edit().putBoolean(KEY_SUCCESSFULLY_LOGGED_IN_BEFORE, loggedInBefore).apply()
    }

    companion object {
        const val PREFERENCES_NAME = "user_preferences"
        const val KEY_SUCCESSFULLY_LOGGED_IN_BEFORE = "successfully_logged_in_before"
    }
}
