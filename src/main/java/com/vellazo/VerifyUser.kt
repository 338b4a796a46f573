/*
 * Outcome of a verification request: a nullable verified flag and an optional error.
 */
package com.vellazo

data class VerifyUser(val verified: Boolean?, val error: IDVerifyError?)
