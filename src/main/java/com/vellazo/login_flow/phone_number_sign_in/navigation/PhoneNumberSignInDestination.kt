/*
 * Names the route under which the phone sign-in graph registers its screen, plus a separate
 * destination string.
 */
package com.vellazo.login_flow.phone_number_sign_in.navigation

import com.vellazo.LucraNavigationDestination

object PhoneNumberSignInDestination: LucraNavigationDestination {
    override val route = "phone_number_sign_in_route"
    override val destination = "phone_number_sign_in_destination"
}
