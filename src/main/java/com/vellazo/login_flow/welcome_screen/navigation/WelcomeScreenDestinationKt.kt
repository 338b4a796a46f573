/*
 * Registers the welcome screen in a navigation graph under WelcomeScreenDestination's route,
 * passing the caller's onContinue callback through to WelcomeScreenRoute.
 */
@file:JvmName("WelcomeScreenDestinationKt")

package com.vellazo.login_flow.welcome_screen.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.vellazo.login_flow.welcome_screen.WelcomeScreenRoute

internal fun NavGraphBuilder.welcomeScreenGraph(
    onContinue: () -> Unit
) {
    composable(route = WelcomeScreenDestination.route) {
        WelcomeScreenRoute(onContinue = onContinue)
    }
}
