/*
 * A closed set of identity verification failures, Serializable so a value can be stored by Java
 * serialization, for instance in a Bundle. fromCode turns a code string into one of them; matching
 * is exact and case-sensitive, so "scan_required" falls through to Unknown.
 */
package com.vellazo

sealed interface IDVerifyError : java.io.Serializable {
    data object ScanRequired : IDVerifyError
    data object TooManyAttempts : IDVerifyError
    data object BirthdayNotMatched : IDVerifyError
    data object IdNotFound : IDVerifyError
    data object UserFlagged : IDVerifyError
    data object IdProcessingError : IDVerifyError
    data object DuplicateAttempt : IDVerifyError
    /**
     * Of all the cases only this and Unknown carry the message passed to fromCode; the objects
     * drop it.
     */
    data class InvalidResult(val message: String) : IDVerifyError
    data class Unknown(val message: String) : IDVerifyError

    companion object {
        /**
         * Rebuilds an error from its code; an unknown code, "UNKNOWN_CODE" among them, gives Unknown.
         */
        fun fromCode(code: String, message: String): IDVerifyError = when (code) {
            "SCAN_REQUIRED" -> ScanRequired
            "ID_VERIFY_TOO_MANY_ATTEMPTS" -> TooManyAttempts
            "BIRTHDAY_NOT_MATCHED" -> BirthdayNotMatched
            "ID_VERIFY_ID_NOT_FOUND" -> IdNotFound
            "ID_VERIFY_USER_FLAGGED" -> UserFlagged
            "ID_PROCESSING_ERROR" -> IdProcessingError
            "ID_VERIFY_DUPLICATE_INFORMATION_SUBMITTED" -> DuplicateAttempt
            "ID_COMPLY_VERIFY_INVALID_RESULT" -> InvalidResult(message)
            else -> Unknown(message)
        }
    }
}
