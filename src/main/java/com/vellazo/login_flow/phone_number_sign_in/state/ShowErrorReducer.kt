package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import org.orbitmvi.orbit.syntax.IntentContext

/**
 * Reducer which displays an error when something goes wrong while submitting the verification code.
 *
 * @property currentState The verification code screen content state.
 * @property error The error to be shown.
 */
internal class ShowErrorReducer(
    private val currentState: ScreenContentState.EnterVerificationCode,
    private val error: String
) : (IntentContext<TopLevelState>) -> TopLevelState {
    override fun invoke(
        context: IntentContext<TopLevelState>
    ): TopLevelState {
        // Screen content is rebuilt from the captured currentState, not context.state, so later
        // screen changes are overwritten; submitting is switched off as the error is shown.
        return context.state.copy(
            screenContentState = currentState.copy(invalidCode = true),
            loading = false,
            errorMessage = error
        )
    }
}
