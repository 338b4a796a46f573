package com.vellazo.login_flow.phone_number_sign_in.analytic

import com.vellazo.logger.model.AnalyticParts
import com.vellazo.logger.model.AnalyticsActions
import com.vellazo.logger.model.AnalyticsPages

/**
 * Screen-load events carry only the page, while submit events add the pressed action and control
 * text.
 */
object PhoneNumberSignInAnalytics {
    val LoadPhoneNumberEntryScreen = AnalyticParts(
        AnalyticsPages.PhoneNumberEntry
    )

    val ContinueWithPhoneNumber = AnalyticParts(
        AnalyticsPages.PhoneNumberEntry,
        controlAction = AnalyticsActions.Pressed,
        controlText = "Submit"
    )

    val Load2FAEntryScreen = AnalyticParts(
        AnalyticsPages.VerificationCodeEntry
    )

    /**
     * Uses the same "Submit" text as phone entry, so only the page tells the two events apart.
     */
    val ContinueWith2FA = AnalyticParts(
        AnalyticsPages.VerificationCodeEntry,
        controlAction = AnalyticsActions.Pressed,
        controlText = "Submit"
    )
}
