/*
 * Whether a phone number passed validation, plus its formatted form when available.
 */
package com.vellazo

data class PhoneNumberValidation(private val valid: Boolean, val formattedPhoneNumber: String?) {
    fun isValid(): Boolean = valid
}
