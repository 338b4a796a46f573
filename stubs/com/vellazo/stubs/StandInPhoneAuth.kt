// Stand-in for the phone sign-in service behind AuthManager and PhoneAuthService: it "sends" a
// random 6-digit code by writing it to the log, accepts only that code, and then reports the user
// signed in. No text message is sent. Not the real service.
package com.vellazo.stubs

import android.os.Bundle
import com.vellazo.auth.AuthManager
import com.vellazo.auth.phone.PhoneAuthError
import com.vellazo.auth.phone.PhoneAuthResult
import com.vellazo.auth.phone.PhoneAuthService
import com.vellazo.auth.phone.PhoneSubmitResult
import com.vellazo.common.Async
import com.vellazo.common.Loading
import com.vellazo.common.Success
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import timber.log.Timber
import kotlin.random.Random

/**
 * A US number, with or without its country code and in any punctuation, as +1 and ten digits;
 * null when it is no such number.
 */
fun sanitizeUSPhoneNumber(phoneNumber: String): String? {
    if (phoneNumber.any { !it.isDigit() && it !in " +-().".toSet() }) return null
    val digits = phoneNumber.filter { it.isDigit() }.let { if (it.length == 11 && it.startsWith("1")) it.drop(1) else it }
    return if (digits.length == 10 && digits[0] in '2'..'9') "+1$digits" else null
}

class StandInPhoneAuth(settings: Bundle) : AuthManager, PhoneAuthService {
    @Volatile private var signedIn = settings.getBoolean(StandInSettings.SIGNED_IN, false)
    @Volatile private var phoneNumber: String? = null
    @Volatile private var code: String? = null

    /** Asks once, as a call to the service does. */
    override fun isSignedIn(): Flow<Async<Boolean>> = flow {
        emit(Loading())
        emit(Success(signedIn))
    }

    override suspend fun submitPhoneNumber(phoneNumber: String): PhoneSubmitResult {
        if (signedIn) return PhoneSubmitResult.Failure(PhoneAuthError.AlreadyLoggedIn)
        val sanitized = sanitizeUSPhoneNumber(phoneNumber)
            ?: return PhoneSubmitResult.Failure(PhoneAuthError.InvalidPhoneNumber)
        this.phoneNumber = sanitized
        sendCode(sanitized)
        return PhoneSubmitResult.Success(sanitized)
    }

    override suspend fun resendCode(): PhoneAuthResult {
        val number = phoneNumber ?: return PhoneAuthResult.Failure(PhoneAuthError.InvalidPhoneNumber)
        sendCode(number)
        return PhoneAuthResult.Success
    }

    override suspend fun submitVerificationCode(code: String): PhoneAuthResult {
        if (this.code == null || code != this.code) return PhoneAuthResult.Failure(PhoneAuthError.InvalidCode)
        signedIn = true
        this.code = null
        return PhoneAuthResult.Success
    }

    private fun sendCode(number: String) {
        code = Random.nextInt(0, 1_000_000).toString().padStart(6, '0')
        Timber.tag(TAG).i("Verification code for %s: %s", number, code)
    }

    companion object {
        const val TAG = "StandInPhoneAuth"
    }
}
