/*
 * Asks the view model's user repository to validate the registered phone number and returns the
 * Async result that firstCompletion takes from that call.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.PhoneNumberValidation
import com.vellazo.common.Async
import com.vellazo.common.firstCompletion

internal class PrepopulatePhoneNumberResult(
    private val viewModel: PhoneNumberSignInViewModel,
    private val registeredPhoneNumber: String,
) {
    suspend operator fun invoke(): Async<PhoneNumberValidation> {
        return viewModel.userRepository.validatePhoneNumber(phoneNumber = registeredPhoneNumber).firstCompletion()
    }
}
