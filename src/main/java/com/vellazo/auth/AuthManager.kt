/*
 * Exposes whether a user is signed in as a flow of Async states.
 */
package com.vellazo.auth

import com.vellazo.common.Async
import kotlinx.coroutines.flow.Flow

interface AuthManager {
    fun isSignedIn(): Flow<Async<Boolean>>
}
