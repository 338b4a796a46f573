package com.vellazo.login_flow.phone_number_sign_in.state

/**
 * Selector which returns the captured state.
 *
 * @property capturedState The state captured.
 */
private class CapturedState(private val capturedState: Any) : () -> Any {
    override fun invoke(): Any {
        // Returns the same instance on every call; no copy is taken.
        return capturedState
    }
}
