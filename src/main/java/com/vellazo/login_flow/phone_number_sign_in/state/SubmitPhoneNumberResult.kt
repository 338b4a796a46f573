/*
 * Forwards a phone number to the view model's phone auth service and returns its submission
 * result.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.auth.phone.PhoneSubmitResult

internal suspend fun PhoneNumberSignInViewModel.submitPhoneNumberResult(
    inputPhoneNumber: String,
): PhoneSubmitResult = phoneAuthService.submitPhoneNumber(inputPhoneNumber)
