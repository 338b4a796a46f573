/*
 * Adds an extension that reports whether any value, nullable or not, is non-null.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

fun Any?.isNotNull() = this != null
