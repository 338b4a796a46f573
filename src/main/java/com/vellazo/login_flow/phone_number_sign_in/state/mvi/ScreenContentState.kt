/*
 * Models the two sign-in steps; each step fixes the title, description and input hint that the
 * base class exposes.
 */
package com.vellazo.login_flow.phone_number_sign_in.state.mvi

internal sealed class ScreenContentState(
    val title: String,
    val description: String,
    val inputHint: String,
) {

    data class EnterPhoneNumber(
        val invalidPhoneNumber: Boolean = false
    ) : ScreenContentState(
        title = "Level up your play. Join the competition.",
        description = "Our competitions are powered by our partner, Lucra. Your account unlocks access to tournaments, matchups, rewards and more.\n\nVerify your phone number to continue.",
        inputHint = "Phone Number"
    ) {
        /**
         * Input is editable only when the top-level state has no prepopulated number, so a
         * supplied number stays fixed.
         */
        fun phoneNumberInputEnabled(state: TopLevelState) =
            state.prepopulatedPhoneNumber == null
    }

    data class EnterVerificationCode(
        val resendCodeAffordance: String = "Resend Code",
        val verificationStarted: Boolean = false,
        val invalidCode: Boolean = false,
        val enteredPhoneNumber: String = "",
    ) : ScreenContentState(
        title = "Verify your phone",
        description = "Enter the 6-digit code sent to *${enteredPhoneNumber.takeLast(4)}",
        inputHint = "Confirmation Code"
    )
}
