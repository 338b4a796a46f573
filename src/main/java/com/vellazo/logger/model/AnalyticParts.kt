package com.vellazo.logger.model

/**
 * One analytics event: the page, and for a control the action on it and its text.
 */
data class AnalyticParts(
    val page: AnalyticsPages,
    val controlAction: AnalyticsActions? = null,
    val controlText: String? = null,
)

enum class AnalyticsPages {
    PhoneNumberEntry,
    VerificationCodeEntry,
    KYC,
    KYCFailure,
    KYCPending,
}

enum class AnalyticsActions {
    Pressed,
}
