/*
 * Routes each user intent to its view-model action; the two submit intents log an analytics event
 * first and then start the submission, while resend and back go straight to their handlers.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.analytic.PhoneNumberSignInAnalytics
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.Intent

internal fun PhoneNumberSignInViewModel.handleIntent(
    intent: Intent,
) {
  when (intent) {
    is Intent.TrackAnalytic -> logger.trackFromParts(
        analytic = intent.fromParts,
    )
    is Intent.SubmitPhoneNumber -> {
      // The event is logged before the call, so it is recorded whatever the submission then does.
      logger.trackFromParts(PhoneNumberSignInAnalytics.continueWithPhoneNumber)
      submitPhoneNumber(
          phoneNumber = intent.phoneNumber,
      )
    }
    is Intent.SubmitVerificationCode -> {
      logger.trackFromParts(PhoneNumberSignInAnalytics.continueWith2FA)
      submitVerificationCode(
          code = intent.code,
      )
    }
    Intent.ResendCodeClicked -> resendCode()
    Intent.BackClicked -> onBackClicked()
  }
}
