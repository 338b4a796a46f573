/*
 * Names the route under which the onboarded-already graph registers its screen, plus a separate
 * destination string.
 */
package com.vellazo.login_flow.onboarded_already.navigation

import com.vellazo.LucraNavigationDestination

object OnboardedAlreadyDestination: LucraNavigationDestination {
    override val route = "onboarded_already_route"
    override val destination = "onboarded_already_destination"
}
