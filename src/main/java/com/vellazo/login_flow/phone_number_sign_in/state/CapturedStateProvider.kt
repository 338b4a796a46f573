/*
 * Returns the single value captured at construction on every invocation.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

internal class CapturedStateProvider(private val capturedState: Any) : () -> Any? {
    override fun invoke() = capturedState
}
