/*
 * Turns the result stream of an identity-form submission into screen state and follow-up actions.
 * Each emitted Async is matched: a failure or an unverified success clears the form's submitting
 * flag and shows an error through the view model. A verified success hands off to the view model's
 * wait-for-reflected-user step for the form's procedure. Any value that is neither Fail nor
 * Success is ignored.
 */
package com.vellazo.login_flow.verify_identity.state

import com.vellazo.VerifyUser
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.login_flow.verify_identity.state.mvi.SideEffect
import com.vellazo.login_flow.verify_identity.state.mvi.TopLevelVerificationState
import com.vellazo.login_flow.verify_identity.state.mvi.VerificationScreenContentState

import kotlinx.coroutines.flow.FlowCollector

import org.orbitmvi.orbit.syntax.Syntax

import timber.log.Timber

/**
 * A [FlowCollector] that handles the results of a request to submit the user's identity form.
 */
internal class SubmitIdentityFormCollector(
    private val intent: Syntax<TopLevelVerificationState, SideEffect>,
    private val viewModel: VerifyIdentityViewModel,
    private val form: VerificationScreenContentState.IdentityForm
) : FlowCollector<Async<VerifyUser?>> {
    override suspend fun emit(value: Async<VerifyUser?>) {
        when (value) {
            is Fail -> {
                // The content is rebuilt from the form captured at construction, so it replaces
                // whatever screen content the state holds at that moment.
                intent.reduce {
                    state.copy(
                        screenContentState = form.copy(
                            isSubmitting = false
                        )
                    )
                }
                viewModel.showIDVerifyError(null)
                // Only the failure branch logs through Timber; the unverified-success branch just
                // shows the returned error.
                Timber.e(value.error, "Unable to update and verify user profile")
            }

            is Success -> {
                val verifiedResults = value()
                // A null result or a verified value of false or null takes the error path; only an
                // explicit true proceeds.
                if (verifiedResults?.verified == true) {
                    // isSubmitting is left as it is here, so the form stays in its submitting
                    // state while the exit wait runs.
                    with(viewModel) { intent.waitForReflectedUserChangesThenExit(form.verificationProcedure) }
                } else {
                    intent.reduce {
                        state.copy(
                            screenContentState = form.copy(
                                isSubmitting = false
                            )
                        )
                    }
                    // Passes null when the success carried no result.
                    viewModel.showIDVerifyError(verifiedResults?.error)
                }
            }
        }
    }
}
