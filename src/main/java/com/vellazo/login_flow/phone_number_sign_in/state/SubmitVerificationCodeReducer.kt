package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import org.orbitmvi.orbit.syntax.IntentContext

internal class SubmitVerificationCodeReducer(
    private val currentState: ScreenContentState.EnterVerificationCode,
): (IntentContext<TopLevelState>) -> TopLevelState {
    /**
     * Screen content comes from the captured currentState rather than context.state, with
     * verificationStarted set, and the error message asks for the code; other top-level fields are
     * copied unchanged. Only a blank code reaches this reducer.
     */
    override operator fun invoke(context: IntentContext<TopLevelState>): TopLevelState =
        context.state.copy(
            screenContentState = currentState.copy(
                verificationStarted = true,
            ),
            errorMessage = "Please enter the code sent to your phone."
        )
}
