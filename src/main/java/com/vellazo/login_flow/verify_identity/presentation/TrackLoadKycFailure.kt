/*
 * Records a failed KYC load by sending the view model a TrackAnalytic intention that carries the
 * loadKYCFailure event.
 */
package com.vellazo.login_flow.verify_identity.presentation

import com.vellazo.login_flow.verify_identity.analytic.VerifyIdentityAnalytics
import com.vellazo.login_flow.verify_identity.state.VerifyIdentityViewModel
import com.vellazo.login_flow.verify_identity.state.mvi.Intention

internal fun trackLoadKycFailure(viewModel: VerifyIdentityViewModel) {
    viewModel.onIntention(Intention.TrackAnalytic(VerifyIdentityAnalytics.loadKYCFailure))
}
