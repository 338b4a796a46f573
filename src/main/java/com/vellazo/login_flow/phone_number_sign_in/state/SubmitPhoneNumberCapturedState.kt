/*
 * Wraps one value in a function that returns it unchanged on every call.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

class SubmitPhoneNumberCapturedState(private val capturedState: Any?) : () -> Any? {
    override fun invoke() = capturedState
}
