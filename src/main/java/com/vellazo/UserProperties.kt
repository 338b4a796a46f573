package com.vellazo

/**
 * What the host knows of the user before sign-in.
 */
data class UserProperties(val phoneNumber: String?)
