/*
 * Immutable state for the phone sign-in screen; title, description and hint are read from the
 * current screenContentState, and the step-back flag picks the top-bar icon.
 */
package com.vellazo.login_flow.phone_number_sign_in.state.mvi

import androidx.annotation.DrawableRes
import com.vellazo.core.designsystem.icon.LucraIcons

internal data class TopLevelState(
    val topBarTitle: String = "AUTHENTICATION",
    val screenContentState: ScreenContentState = ScreenContentState.EnterPhoneNumber(),
    val prepopulatedPhoneNumber: String? = null,
    val continueButtonText: String = "Continue",
    val loading: Boolean = true,
    val errorMessage: String? = null,
    val welcomeScreenEnabled: Boolean = false
) {
    /**
     * Computed once per instance and left out of equals; copy() recomputes it from the new
     * screenContentState.
     */
    @DrawableRes val topBarIcon = if (canStepBack) LucraIcons.lucraArrowBack else LucraIcons.closeIcon
    val title by screenContentState::title
    val description by screenContentState::description
    val inputHint by screenContentState::inputHint
    val canStepBack: Boolean
        get() = screenContentState is ScreenContentState.EnterVerificationCode
    fun canContinue(phoneNumber: String): Boolean {
        // A 10- or 11-digit entry passes, and any prepopulated number passes whatever the entered
        // length.
        return phoneNumber.length in 10..11 || prepopulatedPhoneNumber != null
    }
}
