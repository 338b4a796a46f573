/*
 * The user's name, optional contact details, and an account status that starts as Unverified
 * unless given.
 */
package com.vellazo

data class PrivateInfo(
    val firstName: String,
    val lastName: String,
    val address: String? = null,
    val city: String? = null,
    val zip: String? = null,
    val email: String? = null,
    val state: String? = null,
    val accountStatus: VerificationStatus = VerificationStatus.Unverified,
)
