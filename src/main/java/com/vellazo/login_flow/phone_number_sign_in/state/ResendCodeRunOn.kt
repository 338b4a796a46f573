/*
 * Resends the verification code for a captured top-level state and turns the outcome into side
 * effects and one reduction. Reads of state inside the wrapping sub-state syntax always return the
 * captured snapshot, while reductions still go to the real container. The resend result then picks
 * the branch: a success snackbar, or an error haptic and a breadcrumb, each followed by its
 * reducer.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.auth.phone.PhoneAuthResult
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.SideEffect
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import kotlinx.coroutines.withContext
import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<TopLevelState, SideEffect>.resendCodeRunOn(
    model: PhoneNumberSignInViewModel,
    capturedState: TopLevelState?,
) {
    // With no captured state, nothing is posted or reduced.
    if (capturedState == null) return
    // Side effects and reductions run against a syntax whose state is the captured one.
    val subStateSyntax =
        SubStateSyntax(
            SubStateContainerContext<TopLevelState, SideEffect, TopLevelState>(
                containerContext.settings,
                containerContext.postSideEffect,
                { capturedState },
                { reducer -> containerContext.reduce(reducer) },
                containerContext.subscribedCounter,
            ),
        )
    with(subStateSyntax) {
        // The captured state must show the verification-code screen; any other screen content
        // makes this cast throw.
        val currentState = state.screenContentState as ScreenContentState.EnterVerificationCode
        // The resend call runs on the view model's IO dispatcher, and this coroutine resumes here
        // with its result.
        when (val result = withContext(model.ioDispatcher) { model.resendCodeResult() }) {
            is PhoneAuthResult.Success -> {
                postSideEffect(SideEffect.ShowSuccessSnackbar("Verification code resent."))
                reduce(ResendCodeSuccessReduction(currentState))
            }

            is PhoneAuthResult.Failure -> {
                postSideEffect(SideEffect.PerformErrorHaptic)
                model.logger.breadcrumb("Unable to send verification code.")
                reduce(ResendCodeErrorReducer(currentState))
            }
        }
    }
}
