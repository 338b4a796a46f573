/*
 * Kinds of identity-form validation failure, each mapped to the user-facing message shown for it.
 */
package com.vellazo.login_flow.verify_identity.state.mvi

enum class FormErrorType {
    INVALID_DOB,
    INVALID_FIRST_NAME,
    INVALID_LAST_NAME,
    INVALID_ADDRESS,
    INVALID_CITY,
    INVALID_ZIP_CODE,
    INVALID_EMAIL,
    INVALID_STATE;

    val errorMessage: String
        get() = when (this) {
            INVALID_FIRST_NAME -> "First name is required"
            INVALID_LAST_NAME -> "Last name is required"
            INVALID_ADDRESS -> "Street address is required"
            INVALID_CITY -> "City is required"
            INVALID_ZIP_CODE -> "ZIP code is required"
            INVALID_DOB -> "Please enter a valid date of birth."
            INVALID_EMAIL -> "Valid email address is required"
            INVALID_STATE -> "State selection is required"
        }
}
