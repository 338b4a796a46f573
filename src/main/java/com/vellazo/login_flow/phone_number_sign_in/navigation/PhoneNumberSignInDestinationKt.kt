/*
 * Adds the phone number sign-in screen to a navigation graph under its destination's route and
 * wraps it in the app theme. The caller supplies the back, already-have-an-account and
 * sign-up-complete callbacks and the snackbar host state. The terms and privacy links have fixed
 * defaults that a caller can override.
 */
package com.vellazo.login_flow.phone_number_sign_in.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.login_flow.phone_number_sign_in.presentation.PhoneNumberSignInRoute

fun NavGraphBuilder.phoneNumberSignInGraph(
    onBackClick: () -> Unit,
    navigateToWelcomeScreen: () -> Unit,
    navigateToFinalDestination: () -> Unit,
    tosLink: String = "https://company.example/pages/terms-of-service.html",
    privacyLink: String = "https://company.example/pages/privacy-policy.html",
    snackbarHostState: SnackbarHostState
) {
    // The theme is applied inside the destination lambda, so it covers only this screen's content.
    composable(route = PhoneNumberSignInDestination.route) {
        LucraTheme {
            // The callbacks are renamed on the way in: the welcome-screen navigation runs when the
            // user already has an account, and the final-destination navigation runs when sign-up
            // completes.
            PhoneNumberSignInRoute(
                onNavBackFromSignInClick = onBackClick,
                onAlreadyAccount = navigateToWelcomeScreen,
                onSignUpComplete = navigateToFinalDestination,
                tosLink = tosLink,
                privacyLink = privacyLink,
                snackbarHostState = snackbarHostState
            )
        }
    }
}
