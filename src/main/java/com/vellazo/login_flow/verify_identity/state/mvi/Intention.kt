/*
 * Closed set of inputs for the identity-verification screen. Because the interface is sealed, a
 * `when` over Intention can cover every case without an else branch. Each subtype carries only the
 * data its case needs.
 */
package com.vellazo.login_flow.verify_identity.state.mvi

import com.vellazo.IDVerifyError
import com.vellazo.data.util.State
import com.vellazo.logger.model.AnalyticParts

sealed interface Intention {
    /**
     * All form fields are raw strings, including dob and zip. Only state is nullable, so a
     * submission may arrive with no State chosen.
     */
    data class SubmitIdentityForm(
        val firstName: String,
        val lastName: String,
        val street: String,
        val city: String,
        val zip: String,
        val dob: String,
        val email: String,
        val state: State?
    ) : Intention

    data object ShowVerificationPendingDialog : Intention

    data class ShowErrorDialog(val idVerifyError: IDVerifyError? = null) : Intention

    /**
     * The flag defaults to false, so StartIdScan() alone leaves the analytic flag off.
     */
    data class StartIdScan(val trackStartPersonaFlowAnalytic: Boolean = false) : Intention

    data object PromptExitIdScanWebViewConfirmation : Intention

    data object ExitIdScan : Intention

    data object ExitIdScanWebView : Intention

    data class TrackAnalytic(val analyticEvent: AnalyticParts) : Intention
}
