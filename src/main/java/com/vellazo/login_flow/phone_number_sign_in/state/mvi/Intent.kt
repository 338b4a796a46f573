/*
 * Closed set of user actions the phone sign-in screen sends, each carrying only the data it needs.
 */
package com.vellazo.login_flow.phone_number_sign_in.state.mvi

import com.vellazo.logger.model.AnalyticParts

internal sealed interface Intent {
    data class SubmitPhoneNumber(val phoneNumber: String) : Intent
    data class SubmitVerificationCode(val code: String) : Intent

    data object ResendCodeClicked : Intent
    data object BackClicked : Intent
    data class TrackAnalytic(val fromParts: AnalyticParts) : Intent
}
