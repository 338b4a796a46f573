package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.auth.phone.PhoneAuthResult

/**
 * Request to submit the verification code.
 *
 * @property viewModel The view model that houses the request.
 * @property code The verification code to be submitted.
 */
internal class SubmitCodeRequest(
    private val viewModel: PhoneNumberSignInViewModel,
    private val code: String
) {
    /**
     * Suspends until the auth service answers; the result is returned as is, with no state change
     * here.
     */
    suspend operator fun invoke(): PhoneAuthResult {
        return viewModel.phoneAuthService.submitVerificationCode(code)
    }
}
