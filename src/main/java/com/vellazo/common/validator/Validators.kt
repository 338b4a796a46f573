package com.vellazo.common.validator

import android.util.Patterns
import java.util.Calendar

/**
 * Reads a date of birth held as the raw digits MMDDYYYY; anything else, or a date that does not
 * exist, gives null.
 */
fun getCalendarFromDobString(dob: String): Calendar? {
    if (dob.length != 8 || !dob.all { it.isDigit() }) return null
    return try {
        Calendar.getInstance().apply {
            isLenient = false
            clear()
            set(dob.substring(4).toInt(), dob.substring(0, 2).toInt() - 1, dob.substring(2, 4).toInt())
            timeInMillis
        }
    } catch (e: IllegalArgumentException) {
        null
    }
}

fun Calendar.isDateOfBirthInPast(): Boolean = before(Calendar.getInstance())

fun String.isEmailValid(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
