package com.vellazo.login_flow.verify_identity.state

import com.vellazo.LucraUser
import com.vellazo.VerificationProcedure
import com.vellazo.common.Async
import com.vellazo.logger.LucraLogger

/**
 * Takes the current user profile and returns true if it no longer requires verification for
 * the given procedure, and false if it's still waiting on updates.
 */
internal class ReflectedUserCheck(
    private val verificationProcedure: VerificationProcedure,
    private val viewModel: VerifyIdentityViewModel
) {

    suspend operator fun invoke(response: Async<LucraUser?>): Boolean {
        // A response that is not Success, or a null user, counts as updated. Only a loaded user
        // that still requires this procedure returns false.
        val isUpdated = Async.asSuccess(response)?.invoke()
            ?.isVerificationRequired(verificationProcedure) != true

        if (isUpdated) {
            viewModel.logger.breadcrumb("User verification data updated successfully.")
        } else {
            viewModel.logger.breadcrumb("User verification data not updated yet, still waiting...")
        }
        return isUpdated
    }
}
