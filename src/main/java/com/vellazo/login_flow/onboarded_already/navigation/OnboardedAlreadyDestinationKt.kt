/*
 * Registers the onboarded-already screen under its destination's route and passes the caller's
 * exit callback straight through to it.
 */
package com.vellazo.login_flow.onboarded_already.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.vellazo.login_flow.onboarded_already.OnboardedAlreadyScreen

fun NavGraphBuilder.onboardedAlreadyGraph(
    onExit: () -> Unit
) {
    // The route string must match the one used when navigating, or navigation to this screen
    // fails.
    composable(route = OnboardedAlreadyDestination.route) {
        OnboardedAlreadyScreen(
            onExit = onExit
        )
    }
}
