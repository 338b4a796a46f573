/*
 * Turns each Configuration emitted by a collected flow into a state reduction on the held Orbit
 * Syntax.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.data.model.Configuration
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.SideEffect
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import kotlinx.coroutines.flow.FlowCollector
import org.orbitmvi.orbit.syntax.Syntax

internal class WelcomeBackgroundCollector(
    private val intent : Syntax<TopLevelState, SideEffect>
) : FlowCollector<Configuration> {
    override suspend fun emit(configuration: Configuration) {
        /**
         * Marks the welcome background as loaded once the config
         * has a non-blank [Configuration.welcomeScreenBgUrl]
         */
        if (configuration.welcomeScreenBgUrl.isNotBlank()) {
            // The flag is only ever set to true here; a later configuration with a blank URL
            // leaves it unchanged.
            intent.reduce { state.copy(welcomeScreenEnabled = true) }
        }
    }
}
