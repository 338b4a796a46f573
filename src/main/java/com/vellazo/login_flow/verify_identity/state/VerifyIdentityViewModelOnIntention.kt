/*
 * Routes each UI intention to the matching view model action. Most intentions pass straight
 * through, and only StartIdScan reads the current Orbit state before acting.
 */
package com.vellazo.login_flow.verify_identity.state

import com.vellazo.login_flow.verify_identity.state.mvi.Intention
import com.vellazo.login_flow.verify_identity.state.mvi.SideEffect
import com.vellazo.login_flow.verify_identity.state.mvi.TopLevelVerificationState
import com.vellazo.login_flow.verify_identity.state.mvi.VerificationScreenContentState
import org.orbitmvi.orbit.syntax.Syntax

internal fun VerifyIdentityViewModel.onIntention(
  syntax: Syntax<TopLevelVerificationState, SideEffect>,
  intention: Intention
) {
  when (intention) {
    is Intention.SubmitIdentityForm -> {
      submitIdentityForm(
        firstName = intention.firstName,
        lastName = intention.lastName,
        street = intention.street,
        city = intention.city,
        zip = intention.zip,
        dob = intention.dob,
        email = intention.email,
        selectedState = intention.state
      )
    }
    is Intention.ShowErrorDialog -> showIDVerifyError(intention.idVerifyError)
    Intention.ShowVerificationPendingDialog -> showPendingVerificationDialog()
    is Intention.StartIdScan -> {
      val state = syntax.state.screenContentState
      // The scan starts only while the identity form is on screen, because startIdScan needs the
      // form state; otherwise the intention is dropped without any feedback.
      if (state is VerificationScreenContentState.IdentityForm) {
        startIdScan(state)
      }
    }
    Intention.PromptExitIdScanWebViewConfirmation -> confirmExitIdScanWebView()
    Intention.ExitIdScanWebView -> exitIdScanWebView()
    is Intention.TrackAnalytic -> logger.trackFromParts(intention.analyticEvent)
    // ExitIdScan and PromptExitIdScanWebViewConfirmation both go to confirmExitIdScanWebView,
    // while only ExitIdScanWebView calls exitIdScanWebView directly.
    Intention.ExitIdScan -> confirmExitIdScanWebView()
  }
}
