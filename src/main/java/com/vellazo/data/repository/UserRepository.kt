package com.vellazo.data.repository

import com.vellazo.LucraUser
import com.vellazo.PhoneNumberValidation
import com.vellazo.UserProperties
import com.vellazo.VerificationProcedure
import com.vellazo.VerifyUser
import com.vellazo.common.Async
import kotlinx.coroutines.flow.Flow
import java.util.Calendar

interface UserRepository {
    suspend fun getPrepopulatedUserProperties(): UserProperties?

    fun validatePhoneNumber(phoneNumber: String): Flow<Async<PhoneNumberValidation>>

    /** The signed-in user; emits again whenever the user changes. */
    val currentUserFlow: Flow<Async<LucraUser?>>

    fun updateUserAndVerifyIdComply(
        addrLine1: String,
        addrCity: String,
        email: String,
        lastName: String,
        firstName: String,
        addrState: String,
        addrPostalCode: String,
        dob: Calendar,
        verificationProcedure: VerificationProcedure,
    ): Flow<Async<VerifyUser?>>

    /** The URL of the ID scan, which sends the user to [callbackUrl] when done. */
    fun fetchIDComplyUrl(callbackUrl: String): Flow<Async<String?>>

    /** Whether the ID scan has verified the user. */
    fun checkIDComplyStatus(): Flow<Async<Boolean>>
}
