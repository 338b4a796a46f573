// Stand-in for the backend server behind UserRepository and ConfigurationRepository: one user held
// in memory, whose data, prepopulated phone number, welcome background and ID-scan page come from
// the settings the start passes on (StandInSettings). Not the real server.
package com.vellazo.stubs

import android.net.Uri
import android.os.Bundle
import com.vellazo.LucraUser
import com.vellazo.PhoneNumberValidation
import com.vellazo.PrivateInfo
import com.vellazo.UserProperties
import com.vellazo.VerificationProcedure
import com.vellazo.VerificationStatus
import com.vellazo.VerifyUser
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.UserRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import java.util.Calendar

/**
 * The names of the settings, read from the start's Intent extras.
 */
object StandInSettings {
    const val FIRST_NAME = "user_first_name"
    const val LAST_NAME = "user_last_name"
    const val STREET = "user_street"
    const val CITY = "user_city"
    const val ZIP = "user_zip"
    const val EMAIL = "user_email"
    const val STATE = "user_state"
    const val STATUS = "user_status"
    const val PHONE_NUMBER = "prepopulated_phone_number"
    const val SIGNED_IN = "signed_in"
    const val WELCOME_SCREEN_BG_URL = "welcome_screen_bg_url"
    const val ID_SCAN_URL = "id_scan_url"
    const val DEFAULT_ID_SCAN_URL = "http://localhost:8080/id-scan"
}

class StandInBackend(settings: Bundle) : UserRepository, ConfigurationRepository {
    private val prepopulatedPhoneNumber = settings.getString(StandInSettings.PHONE_NUMBER)
    private val idScanUrl = settings.getString(StandInSettings.ID_SCAN_URL, StandInSettings.DEFAULT_ID_SCAN_URL)
    private val user = MutableStateFlow(
        PrivateInfo(
            firstName = settings.getString(StandInSettings.FIRST_NAME, ""),
            lastName = settings.getString(StandInSettings.LAST_NAME, ""),
            address = settings.getString(StandInSettings.STREET),
            city = settings.getString(StandInSettings.CITY),
            zip = settings.getString(StandInSettings.ZIP),
            email = settings.getString(StandInSettings.EMAIL),
            state = settings.getString(StandInSettings.STATE),
            accountStatus = VerificationStatus.valueOf(
                settings.getString(StandInSettings.STATUS, VerificationStatus.Unverified.name),
            ),
        ),
    )

    override val latestConfiguration: Flow<Configuration?> = MutableStateFlow(
        settings.getString(StandInSettings.WELCOME_SCREEN_BG_URL)?.let { Configuration(it) },
    )

    override suspend fun getPrepopulatedUserProperties() = UserProperties(prepopulatedPhoneNumber)

    override fun validatePhoneNumber(phoneNumber: String) = request {
        val sanitized = sanitizeUSPhoneNumber(phoneNumber)
        PhoneNumberValidation(valid = sanitized != null, formattedPhoneNumber = sanitized)
    }

    override val currentUserFlow: Flow<Async<LucraUser?>> = user.map { Success(LucraUser(it)) }

    override fun updateUserAndVerifyIdComply(
        addrLine1: String,
        addrCity: String,
        email: String,
        lastName: String,
        firstName: String,
        addrState: String,
        addrPostalCode: String,
        dob: Calendar,
        verificationProcedure: VerificationProcedure,
    ) = request<VerifyUser?> {
        user.value = PrivateInfo(firstName, lastName, addrLine1, addrCity, addrPostalCode, email, addrState, VerificationStatus.Verified)
        VerifyUser(verified = true, error = null)
    }

    override fun fetchIDComplyUrl(callbackUrl: String) = request<String?> {
        check(idScanUrl.isNotBlank()) { "No ID scan page is set" }
        Uri.parse(idScanUrl).buildUpon().appendQueryParameter("redirect", callbackUrl).build().toString()
    }

    override fun checkIDComplyStatus() = request { user.value.accountStatus == VerificationStatus.Verified }

    /** A call to the server: Loading, then Success with the answer or Fail with what went wrong. */
    private fun <T> request(answer: () -> T): Flow<Async<T>> = flow {
        emit(Loading())
        emit(runCatching(answer).fold({ Success(it) }, { Fail(it) }))
    }
}
