package com.vellazo.login_flow.phone_number_sign_in.state

// Returns the state captured at construction.
private class ResendCodeCapturedState(
    private val capturedState: Any,
) : () -> Any {
  /**
   * Returns the same captured value on every call, even after state changes.
   */
  override fun invoke(): Any {
    return capturedState
  }
}
