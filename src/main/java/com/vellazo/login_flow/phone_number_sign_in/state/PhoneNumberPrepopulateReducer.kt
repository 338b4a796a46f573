/*
 * Builds the next state by copying the current one with the shared phone number and loading
 * cleared.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import kotlin.jvm.internal.Ref
import org.orbitmvi.orbit.syntax.IntentContext

internal class PhoneNumberPrepopulateReducer(
    private val phoneNumber: Ref.ObjectRef<String?>,
) : (IntentContext<TopLevelState>) -> TopLevelState {
    override fun invoke(intentContext: IntentContext<TopLevelState>): TopLevelState {
        // The reference is read at invoke time, so later writes to it are used.
        return intentContext.state.copy(prepopulatedPhoneNumber = phoneNumber.element, loading = false)
    }
}
