package com.vellazo.login_flow.verify_identity.analytic

import com.vellazo.logger.model.AnalyticParts
import com.vellazo.logger.model.AnalyticsActions
import com.vellazo.logger.model.AnalyticsPages

/**
 * Events on the same page are told apart by control text and action, so SubmitPressed and
 * FailureSnackBarPressed share the KYC page.
 */
object VerifyIdentityAnalytics {
    val loadKYC = AnalyticParts(page = AnalyticsPages.KYC)
    val submitPressed = AnalyticParts(page = AnalyticsPages.KYC, controlText = "Submit", controlAction = AnalyticsActions.Pressed)
    val loadKYCFailure = AnalyticParts(page = AnalyticsPages.KYCFailure)
    val contactSupportPressed = AnalyticParts(page = AnalyticsPages.KYCFailure, controlText = "ContactSupport", controlAction = AnalyticsActions.Pressed)
    val loadKYCPending = AnalyticParts(page = AnalyticsPages.KYCPending)
    val failureSnackBarPressed = AnalyticParts(page = AnalyticsPages.KYC, controlText = "FailureSnackBar", controlAction = AnalyticsActions.Pressed)
}
