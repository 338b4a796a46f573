package com.vellazo.login_flow.verify_identity.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.vellazo.IDVerifyError
import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.login_flow.verify_identity.presentation.VerifyIdentityLandingRoute

/**
 * Navigation destination for the Verify Identity Landing Screen.
 * Accepts the verification procedure ID, an optional error code and the follow-up navigation flags as parameters.
 */
object VerifyIdentityLandingDestination : LucraNavigationDestination {
    /**
     * Every argument is an optional query parameter. The placeholder names must match the keys
     * createRoute writes, or the values will not reach the screen.
     */
    override val route = "$ROUTE_PREFIX_CONST?$VERIFICATION_PROCEDURE_ID_CONST={$VERIFICATION_PROCEDURE_ID_CONST}&$ID_VERIFY_ERROR_CODE_CONST={$ID_VERIFY_ERROR_CODE_CONST}&$NAVIGATE_TO_ADD_FUNDS_AFTER_SUCCESS_CONST={$NAVIGATE_TO_ADD_FUNDS_AFTER_SUCCESS_CONST}&$NAVIGATE_TO_WITHDRAW_FUNDS_AFTER_SUCCESS_CONST={$NAVIGATE_TO_WITHDRAW_FUNDS_AFTER_SUCCESS_CONST}"
    override val destination = "verify_identity_landing_destination"
    override fun getRequiredParentRoute(): String? {
        return super.getRequiredParentRoute()
    }

    /**
     * Creates a route with the verification procedure for the identity verification flow.
     *
     * @param verificationProcedure The selected verification procedure
     * @param idVerifyError Optional ID verification error passed to the landing screen
     * @param navigateToAddFundsAfterSuccess Flag passed to the landing screen for navigating to Add Funds after success
     * @param navigateToWithdrawFundsAfterSuccess Flag passed to the landing screen for navigating to Withdraw Funds after success
     * @return The route string for navigation
     */
    fun createRoute(
        verificationProcedure: VerificationProcedure,
        idVerifyError: IDVerifyError? = null,
        navigateToAddFundsAfterSuccess: Boolean = false,
        navigateToWithdrawFundsAfterSuccess: Boolean = false,
    ): String {
        // A missing error becomes an empty value, and deserializeIDVerifyError turns a blank code
        // back into null.
        val errorCode = idVerifyError?.let { serializeIDVerifyError(it) } ?: ""
        return "$ROUTE_PREFIX_CONST?$VERIFICATION_PROCEDURE_ID_CONST=${verificationProcedure.id}&$ID_VERIFY_ERROR_CODE_CONST=$errorCode&$NAVIGATE_TO_ADD_FUNDS_AFTER_SUCCESS_CONST=$navigateToAddFundsAfterSuccess&$NAVIGATE_TO_WITHDRAW_FUNDS_AFTER_SUCCESS_CONST=$navigateToWithdrawFundsAfterSuccess"
    }

    /**
     * Serializes an IDVerifyError to a string code for navigation.
     */
    private fun serializeIDVerifyError(error: IDVerifyError): String {
        // Keep in step with deserializeIDVerifyError. Only the last two cases carry a message,
        // after a colon. For example, InvalidResult with message "x" becomes
        // "ID_COMPLY_VERIFY_INVALID_RESULT:x".
        return when (error) {
            is IDVerifyError.ScanRequired -> "SCAN_REQUIRED"
            is IDVerifyError.TooManyAttempts -> "ID_VERIFY_TOO_MANY_ATTEMPTS"
            is IDVerifyError.BirthdayNotMatched -> "BIRTHDAY_NOT_MATCHED"
            is IDVerifyError.IdNotFound -> "ID_VERIFY_ID_NOT_FOUND"
            is IDVerifyError.UserFlagged -> "ID_VERIFY_USER_FLAGGED"
            is IDVerifyError.IdProcessingError -> "ID_PROCESSING_ERROR"
            is IDVerifyError.DuplicateAttempt -> "ID_VERIFY_DUPLICATE_INFORMATION_SUBMITTED"
            is IDVerifyError.InvalidResult -> "ID_COMPLY_VERIFY_INVALID_RESULT:${error.message}"
            is IDVerifyError.Unknown -> "UNKNOWN:${error.message}"
        }
    }

    /**
     * Deserializes an error code string back to an IDVerifyError.
     * Returns null if the code is null or blank.
     */
    fun deserializeIDVerifyError(errorCode: String?): IDVerifyError? {
        return when {
            errorCode.isNullOrBlank() -> null
            errorCode == "SCAN_REQUIRED" -> IDVerifyError.ScanRequired
            // Prefix checks must come before the else branch, which would otherwise pass the whole
            // string, message included, as the code. removePrefix strips only the leading prefix,
            // so a message that contains colons stays whole.
            errorCode.startsWith("ID_COMPLY_VERIFY_INVALID_RESULT:") -> {
                val message = errorCode.removePrefix("ID_COMPLY_VERIFY_INVALID_RESULT:")
                IDVerifyError.fromCode("ID_COMPLY_VERIFY_INVALID_RESULT", message)
            }
            errorCode.startsWith("UNKNOWN:") -> {
                val message = errorCode.removePrefix("UNKNOWN:")
                // Unknown is written as "UNKNOWN" but rebuilt through the code "UNKNOWN_CODE".
                IDVerifyError.fromCode("UNKNOWN_CODE", message)
            }
            else -> IDVerifyError.fromCode(errorCode, "")
        }
    }

    /**
     * These keys appear in both the route template and createRoute, so renaming one changes both.
     */
    const val ROUTE_PREFIX_CONST = "verify_identity_landing_route"
    const val VERIFICATION_PROCEDURE_ID_CONST = "verification_procedure_id"
    const val ID_VERIFY_ERROR_CODE_CONST = "id_verify_error_code"
    const val NAVIGATE_TO_ADD_FUNDS_AFTER_SUCCESS_CONST = "navigate_to_add_funds_after_success"
    const val NAVIGATE_TO_WITHDRAW_FUNDS_AFTER_SUCCESS_CONST = "navigate_to_withdraw_funds_after_success"
}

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
