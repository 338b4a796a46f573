/*
 * Builds a tap handler that sets the caller-owned popup flag to true, but only while the screen is
 * on the phone-number entry step and a prepopulated number exists; it never sets the flag back to
 * false.
 */
package com.vellazo.login_flow.phone_number_sign_in.presentation

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler

import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState

// A tap on a prepopulated phone number field opens the "phone locked" popup.
internal fun phoneLockedTapHandler(
    contentState: ScreenContentState,
    topLevelState: TopLevelState,
    phoneLockedPopup: MutableState<Boolean>
): PointerInputEventHandler {
    return PointerInputEventHandler {
        detectTapGestures {
            // This check reads the contentState and topLevelState passed in when the handler was
            // built, not any later state.
            if (contentState is ScreenContentState.EnterPhoneNumber && topLevelState.prepopulatedPhoneNumber != null) {
                phoneLockedPopup.value = true
            }
        }
    }
}
