package com.vellazo.common

/**
 * Formats a US number, with or without its country code, as (555) 123-4567; other input is
 * returned unchanged.
 */
fun String.toUSPhoneNumber(): String {
    val digits = filter { it.isDigit() }.let { if (it.length == 11 && it.startsWith("1")) it.drop(1) else it }
    if (digits.length != 10) return this
    return "(${digits.substring(0, 3)}) ${digits.substring(3, 6)}-${digits.substring(6)}"
}
