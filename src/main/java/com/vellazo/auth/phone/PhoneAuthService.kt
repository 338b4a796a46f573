package com.vellazo.auth.phone

interface PhoneAuthService {
    /** Sends a verification code to the number. */
    suspend fun submitPhoneNumber(phoneNumber: String): PhoneSubmitResult

    /** Sends a new code to the number last submitted. */
    suspend fun resendCode(): PhoneAuthResult

    /** Signs in when the code is the one sent. */
    suspend fun submitVerificationCode(code: String): PhoneAuthResult
}

sealed interface PhoneSubmitResult {
    data class Success(val sanitizedPhoneNumber: String) : PhoneSubmitResult
    data class Failure(val error: PhoneAuthError) : PhoneSubmitResult
}

sealed interface PhoneAuthResult {
    data object Success : PhoneAuthResult
    data class Failure(val error: PhoneAuthError) : PhoneAuthResult
}

sealed interface PhoneAuthError {
    data object InvalidPhoneNumber : PhoneAuthError
    data object AlreadyLoggedIn : PhoneAuthError
    data object NetworkError : PhoneAuthError
    data object InvalidCode : PhoneAuthError
}
