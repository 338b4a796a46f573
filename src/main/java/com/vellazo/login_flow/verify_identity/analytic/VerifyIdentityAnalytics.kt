package com.vellazo.login_flow.verify_identity.analytic

import com.vellazo.logger.model.AnalyticParts
import com.vellazo.logger.model.AnalyticsActions
import com.vellazo.logger.model.AnalyticsPages

/**
 * Events on the same page are told apart by id and action, so SubmitPressed and
 * FailureSnackBarPressed share the KYC page.
 */
object VerifyIdentityAnalytics {
    val LoadKYC = AnalyticParts(page = AnalyticsPages.KYC)
    val SubmitPressed = AnalyticParts(page = AnalyticsPages.KYC, id = "Submit", action = AnalyticsActions.Pressed)
    val LoadKYCFailure = AnalyticParts(page = AnalyticsPages.KYCFailure)
    val ContactSupportPressed = AnalyticParts(page = AnalyticsPages.KYCFailure, id = "ContactSupport", action = AnalyticsActions.Pressed)
    val LoadKYCPending = AnalyticParts(page = AnalyticsPages.KYCPending)
    val FailureSnackBarPressed = AnalyticParts(page = AnalyticsPages.KYC, id = "FailureSnackBar", action = AnalyticsActions.Pressed)
}
