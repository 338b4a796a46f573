/*
 * Models what the verification screen body can show: a loading placeholder, the identity form, or
 * an ID-scan web page.
 */
package com.vellazo.login_flow.verify_identity.state.mvi

import com.vellazo.PrivateInfo
import com.vellazo.VerificationProcedure
import com.vellazo.VerificationStatus

internal sealed interface VerificationScreenContentState : ScreenContentState {
    data object Loading : VerificationScreenContentState

    /**
     * formErrors is a Set, so each error type appears once at most; empty means no errors.
     */
    data class IdentityForm(
        val privateInfo: PrivateInfo,
        val isSubmitting: Boolean = false,
        val verificationProcedure: VerificationProcedure,
        val formErrors: Set<FormErrorType> = emptySet(),
        val userVerificationStatus: VerificationStatus
    ) : VerificationScreenContentState


    /**
     * Carries a complete IdentityForm beside both URLs, so the form's entries survive while the
     * web page is shown.
     */
    data class IdScanWebView(
        val url: String,
        val urlToCallOnBack: String,
        val identityFormCache: IdentityForm
    ) : VerificationScreenContentState
}
