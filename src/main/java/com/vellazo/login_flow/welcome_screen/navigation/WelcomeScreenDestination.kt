/*
 * Supplies the welcome screen's route and destination strings; the route is the key the navigation
 * graph registers.
 */
package com.vellazo.login_flow.welcome_screen.navigation

import com.vellazo.LucraNavigationDestination

internal object WelcomeScreenDestination : LucraNavigationDestination {
    override val route: String = "welcome_screen_route"
    override val destination: String = "welcome_screen_destination"
}
