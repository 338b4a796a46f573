package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.SideEffect
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import kotlinx.coroutines.flow.filterNotNull
import org.orbitmvi.orbit.syntax.Syntax

internal class SubscribeToConfig(
    private val viewModel: PhoneNumberSignInViewModel,
    private val intent: Syntax<TopLevelState, SideEffect>,
) {
    /**
     * Suspends while the configuration flow stays active. Null configurations are dropped, so
     * WelcomeBackgroundCollector only ever receives non-null values.
     */
    suspend operator fun invoke() {
        viewModel.configurationRepository
            .latestConfiguration
            .filterNotNull()
            .collect(WelcomeBackgroundCollector(intent))
    }
}
