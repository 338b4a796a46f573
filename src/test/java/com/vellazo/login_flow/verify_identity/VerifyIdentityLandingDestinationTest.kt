/*
 * Checks that VerifyIdentityLandingDestination writes each IDVerifyError into its route as a query
 * code, that deserializeIDVerifyError turns that code back into an equal error, and pins the exact
 * route built without an error.
 */
package com.vellazo.login_flow.verify_identity

import com.vellazo.IDVerifyError
import com.vellazo.VerificationProcedure
import com.vellazo.login_flow.verify_identity.navigation.VerifyIdentityLandingDestination
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class VerifyIdentityLandingDestinationTest {
    @Test
    fun everyErrorComesBackFromItsRoute() {
        val errors = listOf(
            IDVerifyError.ScanRequired, IDVerifyError.TooManyAttempts, IDVerifyError.BirthdayNotMatched,
            IDVerifyError.IdNotFound, IDVerifyError.UserFlagged, IDVerifyError.IdProcessingError,
            IDVerifyError.DuplicateAttempt, IDVerifyError.InvalidResult("Photo: too blurry"), IDVerifyError.Unknown("Server: down"),
        )
        // Cuts each code out of its route by taking the text after the parameter name up to the
        // next '&', because further parameters follow the code.
        val codes = errors.map {
            VerifyIdentityLandingDestination.createRoute(VerificationProcedure.FullKYCVerification, it)
                .substringAfter("id_verify_error_code=").substringBefore('&')
        }
        assertEquals(errors, codes.map { VerifyIdentityLandingDestination.deserializeIDVerifyError(it) })
        // An empty code, which is what a route built without an error carries (see the expected
        // string below), decodes to null.
        assertNull(VerifyIdentityLandingDestination.deserializeIDVerifyError(""))
        // A code that is not recognized still decodes to Unknown, but with an empty message
        // instead of the code text.
        assertEquals(IDVerifyError.Unknown(""), VerifyIdentityLandingDestination.deserializeIDVerifyError("NOT_A_CODE"))
        assertEquals(
            "verify_identity_landing_route?verification_procedure_id=full_kyc_verification&id_verify_error_code=&navigate_to_add_funds_after_success=false&navigate_to_withdraw_funds_after_success=true",
            VerifyIdentityLandingDestination.createRoute(VerificationProcedure.FullKYCVerification, navigateToWithdrawFundsAfterSuccess = true),
        )
    }
}
