package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import org.orbitmvi.orbit.syntax.IntentContext

/**
 * Reducer which marks the verification code as submitting and clears any shown error.
 *
 */
internal object SubmittingReducer : (IntentContext<TopLevelState>) -> TopLevelState {
    override fun invoke(
        context: IntentContext<TopLevelState>
    ): TopLevelState {
        // Clearing the error here hides any earlier failure message as soon as a new submission
        // starts.
        return context.state.copy(
            loading = true,
            errorMessage = null
        )
    }
}
