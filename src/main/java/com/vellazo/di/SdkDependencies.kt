/*
 * Bundles the services the login screens need and passes them down the composition through a
 * static composition local.
 */
package com.vellazo.di

import androidx.compose.runtime.staticCompositionLocalOf
import com.vellazo.UserPreferences
import com.vellazo.auth.AuthManager
import com.vellazo.auth.phone.PhoneAuthService
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.logger.LucraLogger
import kotlinx.coroutines.CoroutineDispatcher

/**
 * What the screens' view models are built from; the host provides it through [LocalSdkDependencies].
 */
class SdkDependencies(
    val userRepository: UserRepository,
    val configurationRepository: ConfigurationRepository,
    val authManager: AuthManager,
    val lucraLogger: LucraLogger,
    val ioDispatcher: CoroutineDispatcher,
    val phoneAuthService: PhoneAuthService,
    val userPreferences: UserPreferences,
    val packageName: String,
)

/**
 * There is no default: reading it without a CompositionLocalProvider above throws
 * IllegalStateException. Being static, a new provided value recomposes the whole provided subtree,
 * which suits a value set once.
 */
val LocalSdkDependencies = staticCompositionLocalOf<SdkDependencies> {
    error("LocalSdkDependencies is not provided")
}
