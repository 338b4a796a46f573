package com.vellazo.login_flow.verify_identity.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.vellazo.VerificationProcedure
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.login_flow.verify_identity.presentation.VerifyIdentityLandingRoute

/**
 * Registers the landing destination. Every argument has a default, so the route still resolves
 * when callers omit any of them.
 */
fun NavGraphBuilder.verifyIdentityLandingGraph(
    onBackClick: () -> Unit,
    onContactUs: () -> Unit,
    onNavigateToAddFunds: () -> Unit,
    onNavigateToWithdrawFunds: () -> Unit,
    snackbarHostState: SnackbarHostState,
) = composable(
    VerifyIdentityLandingDestination.route,
    arguments = listOf(
        navArgument("verification_procedure_id") {
            type = NavType.StringType
            // With no procedure id given, the screen uses full KYC verification.
            defaultValue = VerificationProcedure.FullKYCVerification.id
        },
    ).plus(
        listOf("id_verify_error_code").map { argName ->
            navArgument(argName) {
                type = NavType.StringType
                // An absent error code arrives as an empty string, not null, though null may still
                // be passed explicitly.
                defaultValue = ""
                nullable = true
            }
        },
    ).plus(
        listOf("navigate_to_add_funds_after_success").map { argName ->
            navArgument(argName) {
                // An absent flag reads as false.
                type = NavType.BoolType
                defaultValue = false
            }
        },
    ).plus(
        listOf("navigate_to_withdraw_funds_after_success").map { argName ->
            navArgument(argName) {
                type = NavType.BoolType
                defaultValue = false
            }
        },
    ),
) {
    LucraTheme {
        VerifyIdentityLandingRoute(
            onBackClick = onBackClick,
            onContactUs = onContactUs,
            onNavigateToAddFunds = onNavigateToAddFunds,
            onNavigateToWithdrawFunds = onNavigateToWithdrawFunds,
            snackbarHostState = snackbarHostState,
        )
    }
}
