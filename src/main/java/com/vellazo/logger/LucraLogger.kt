/*
 * Both calls log at info level under the tag LoginFlow; when no Timber tree is planted nothing is
 * written.
 */
package com.vellazo.logger

import com.vellazo.logger.model.AnalyticParts
import timber.log.Timber

/**
 * Breadcrumbs and analytics events, written to the log through Timber.
 */
class LucraLogger {
    fun breadcrumb(message: String) {
        Timber.tag(TAG).i(message)
    }

    fun trackFromParts(analytic: AnalyticParts) {
        // A null action or text is printed as null by the %s format.
        Timber.tag(TAG).i(
            "analytic page=%s action=%s text=%s",
            analytic.page,
            analytic.controlAction,
            analytic.controlText,
        )
    }

    companion object {
        const val TAG = "LoginFlow"
    }
}
