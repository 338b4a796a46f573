package com.vellazo.login_flow.phone_number_sign_in.state

// Predicate that matches non-null values.
private object ResendCodeNotNull : (Any?) -> Boolean {
  override fun invoke(value: Any?): Boolean {
    // Only null is rejected; false, zero or empty values still match.
    return value != null
  }
}
