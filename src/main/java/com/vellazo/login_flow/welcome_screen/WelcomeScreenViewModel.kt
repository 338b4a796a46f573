/*
 * Holds the welcome screen's background image URL as Compose state, updated from each non-null
 * configuration the repository emits. Collection starts in init within viewModelScope and stops
 * when the ViewModel is cleared.
 */
package com.vellazo.login_flow.welcome_screen

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.di.SdkDependencies
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class WelcomeScreenViewModel(
    configurationRepository: ConfigurationRepository
) : ViewModel() {

    /**
     * Stays an empty string until the first non-null configuration arrives.
     */
    val imageUrl = mutableStateOf("")

    init {
        configurationRepository.latestConfiguration
            .filterNotNull()
            .onEach {
                imageUrl.value = it.welcomeScreenBgUrl
            }
            .launchIn(viewModelScope)
    }

    companion object {
        /**
         * Builds the ViewModel from the SDK's configuration repository.
         */
        fun Factory(
            deps: SdkDependencies
        ) = viewModelFactory {
            initializer {
                WelcomeScreenViewModel(deps.configurationRepository)
            }
        }
    }
}
