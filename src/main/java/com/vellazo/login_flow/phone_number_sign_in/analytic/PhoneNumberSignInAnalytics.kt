/*
 * Holds fixed analytics events for phone sign-in. Each of the two pages, phone number entry and
 * verification code entry, gets one page-load event and one submit-press event.
 */
package com.vellazo.login_flow.phone_number_sign_in.analytic

import com.vellazo.logger.model.AnalyticParts
import com.vellazo.logger.model.AnalyticsActions
import com.vellazo.logger.model.AnalyticsPages

object PhoneNumberSignInAnalytics {
    /**
     * Only the page is given, so the other arguments take their default values.
     */
    val loadPhoneNumberEntryScreen = AnalyticParts(
        AnalyticsPages.PhoneNumberEntry
    )

    /**
     * The control text here is a literal and is not read from the screen's button.
     */
    val continueWithPhoneNumber = AnalyticParts(
        AnalyticsPages.PhoneNumberEntry,
        controlAction = AnalyticsActions.Pressed,
        controlText = "Submit"
    )

    val load2FAEntryScreen = AnalyticParts(
        AnalyticsPages.VerificationCodeEntry
    )

    val continueWith2FA = AnalyticParts(
        AnalyticsPages.VerificationCodeEntry,
        controlAction = AnalyticsActions.Pressed,
        controlText = "Submit"
    )
}
