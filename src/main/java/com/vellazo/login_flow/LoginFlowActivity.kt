/*
 * onCreate keeps the backend and phone sign-in objects in a StandIns ViewModel, wraps them in
 * SdkDependencies and provides those above the theme and the navigation host. The host registers
 * four graphs; moves between screens replace the current entry, so back never returns to a
 * finished step, and every exit callback finishes the activity. The backend object serves as both
 * repositories and the phone object as both AuthManager and PhoneAuthService, so each pair shares
 * one object's state.
 */
package com.vellazo.login_flow

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.vellazo.UserPreferences
import com.vellazo.VerificationProcedure
import com.vellazo.core.designsystem.snackbar_visuals.LucraSnackbarVisuals
import com.vellazo.core.designsystem.snackbar_visuals.SnackbarMessageType
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.di.SdkDependencies
import com.vellazo.logger.LucraLogger
import com.vellazo.login_flow.onboarded_already.navigation.onboardedAlreadyGraph
import com.vellazo.login_flow.phone_number_sign_in.navigation.PhoneNumberSignInDestination
import com.vellazo.login_flow.phone_number_sign_in.navigation.phoneNumberSignInGraph
import com.vellazo.login_flow.verify_identity.navigation.VerifyIdentityLandingDestination
import com.vellazo.login_flow.verify_identity.navigation.verifyIdentityLandingGraph
import com.vellazo.login_flow.welcome_screen.navigation.WelcomeScreenDestination
import com.vellazo.login_flow.welcome_screen.navigation.welcomeScreenGraph
import com.vellazo.stubs.StandInBackend
import com.vellazo.stubs.StandInPhoneAuth
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

/**
 * The host of the login flow: phone sign-in, then the welcome screen when it is enabled, then
 * identity verification. The backend and the phone sign-in service are the stand-ins in stubs/,
 * set up from the Intent's extras; [EXTRA_START_ROUTE] names another route to start on.
 */
class LoginFlowActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Plants a debug tree only when none is planted, so a recreated activity does not log
        // every message twice.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        // viewModels returns the same StandIns after a configuration change; the factory reads the
        // extras only on first creation, and missing extras become an empty Bundle.
        val standIns: StandIns by viewModels {
            viewModelFactory { initializer { StandIns(intent.extras ?: Bundle()) } }
        }
        val backend = standIns.backend
        val phoneAuth = standIns.phoneAuth
        // A new SdkDependencies, logger and UserPreferences are made on each onCreate, but the
        // repositories stay the same objects.
        val dependencies = SdkDependencies(
            userRepository = backend,
            configurationRepository = backend,
            authManager = phoneAuth,
            lucraLogger = LucraLogger(),
            ioDispatcher = Dispatchers.IO,
            phoneAuthService = phoneAuth,
            userPreferences = UserPreferences(this),
            packageName = packageName,
        )
        // Null means the host starts at phone sign-in.
        val startRoute = intent.getStringExtra(EXTRA_START_ROUTE)
        setContent {
            CompositionLocalProvider(LocalSdkDependencies provides dependencies) {
                LucraTheme { LoginFlowNavHost(startRoute, onFinish = ::finish) }
            }
        }
    }

    companion object {
        const val EXTRA_START_ROUTE = "start_route"
    }
}

/** The stand-ins outlive a configuration change, as the server and the service would. */
private class StandIns(settings: Bundle) : ViewModel() {
    val backend = StandInBackend(settings)
    val phoneAuth = StandInPhoneAuth(settings)
}

@Composable
private fun LoginFlowNavHost(startRoute: String?, onFinish: () -> Unit) {
    val navController = rememberNavController()
    // One SnackbarHostState is shared by the graphs, so messages from any screen show in this
    // Scaffold's host.
    val snackbarHostState = remember { SnackbarHostState() }
    // Built with FullKYCVerification; both the end of sign-in and the welcome screen lead to this
    // same route.
    val verifyIdentityRoute = VerifyIdentityLandingDestination.createRoute(VerificationProcedure.FullKYCVerification)
    Scaffold(
        snackbarHost = {
            SnackbarHost(snackbarHostState) { data ->
                val isError = (data.visuals as? LucraSnackbarVisuals)?.messageType == SnackbarMessageType.Error
                // Error-typed visuals get the error colour; success and any visuals that are not
                // LucraSnackbarVisuals get the primary colour.
                Snackbar(data, containerColor = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary)
            }
        },
    ) { padding ->
        NavHost(navController, startDestination = startRoute ?: PhoneNumberSignInDestination.route, modifier = Modifier.padding(padding)) {
            // Back from sign-in closes the activity; after sign-in the host goes to the welcome
            // screen or straight to identity verification, as the graph decides.
            phoneNumberSignInGraph(
                onBackClick = onFinish,
                navigateToWelcomeScreen = { navController.replace(WelcomeScreenDestination.route) },
                navigateToFinalDestination = { navController.replace(verifyIdentityRoute) },
                snackbarHostState = snackbarHostState,
            )
            welcomeScreenGraph(onContinue = { navController.replace(verifyIdentityRoute) })
            verifyIdentityLandingGraph(
                onBackClick = onFinish,
                onContactUs = onFinish,
                onNavigateToAddFunds = onFinish,
                onNavigateToWithdrawFunds = onFinish,
                snackbarHostState = snackbarHostState,
            )
            onboardedAlreadyGraph(onExit = onFinish)
        }
    }
}

/** Goes to [route] in place of the current screen, so back does not return to it. */
private fun NavHostController.replace(route: String) {
    // With no current destination the navigation is skipped.
    val current = currentDestination?.id ?: return
    // Popping the current entry inclusively before pushing means sign-in, then welcome, then
    // verification leaves only the verification entry on the back stack.
    navigate(route) { popUpTo(current) { inclusive = true } }
}
