/*
 * Drives the phone sign-in graph by itself inside Host. Its three navigation callbacks write
 * "back", "welcome" or "final" into events, so the tests can check how the flow left without any
 * real navigation. Verification codes and analytics lines come from the Timber log. Error haptics
 * come from Robolectric's shadow of the host view. Failures are injected by wrapping
 * StandInPhoneAuth through Kotlin delegation and overriding single calls.
 */
package com.vellazo.login_flow.phone_number_sign_in

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.LinkAnnotation
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vellazo.auth.phone.PhoneAuthError
import com.vellazo.auth.phone.PhoneAuthResult
import com.vellazo.auth.phone.PhoneAuthService
import com.vellazo.auth.phone.PhoneSubmitResult
import com.vellazo.login_flow.Host
import com.vellazo.login_flow.LogCapture
import com.vellazo.login_flow.dependencies
import com.vellazo.login_flow.phone_number_sign_in.navigation.PhoneNumberSignInDestination
import com.vellazo.login_flow.phone_number_sign_in.navigation.phoneNumberSignInGraph
import com.vellazo.login_flow.waitForText
import com.vellazo.stubs.StandInPhoneAuth
import com.vellazo.stubs.StandInSettings
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PhoneNumberSignInTest {
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * Filled by the graph's callbacks; while it is empty, the flow has not left the screen.
     */
    private val events = mutableListOf<String>()
    /**
     * Planted as the instance is built, before any content. JUnit makes a new instance for each
     * test, so each test gets a fresh capture.
     */
    private val logs = LogCapture.plant()
    /**
     * Set inside setContent, so assertErrorHaptic reads the same View the route performs its
     * haptic on.
     */
    private lateinit var view: View

    private fun show(
        vararg settings: Pair<String, Any?>,
        phoneAuthService: (StandInPhoneAuth) -> PhoneAuthService = { it },
    ) {
        // The Host provides these dependencies, and the route's view model factory reads them from
        // LocalSdkDependencies.
        val dependencies = dependencies(*settings, phoneAuthService = phoneAuthService)
        composeRule.setContent {
            view = LocalView.current
            Host(dependencies, PhoneNumberSignInDestination.route) { snackbarHostState ->
                phoneNumberSignInGraph(
                    onBackClick = { events += "back" },
                    navigateToWelcomeScreen = { events += "welcome" },
                    navigateToFinalDestination = { events += "final" },
                    tosLink = TOS,
                    privacyLink = PRIVACY,
                    snackbarHostState = snackbarHostState,
                )
            }
        }
        // Returns only once the first step has composed, so tests can act on it at once.
        composeRule.waitForText("Continue")
    }

    /**
     * Types into the only text field and presses Continue. Each step starts with an empty field,
     * so the typed text is the whole value.
     */
    private fun enter(text: String) {
        composeRule.onNode(hasSetTextAction()).performTextInput(text)
        composeRule.onNodeWithText("Continue").performClick()
    }

    private fun toCodeScreen() {
        // Sends the digits only, 5551234567, which the prompt shows as *4567.
        enter("(555) 123-4567".filter { it.isDigit() })
        composeRule.waitForText("Enter the 6-digit code sent to *4567")
    }

    /**
     * runOnIdle lets pending effects finish first; the last haptic on the view must then be
     * REJECT.
     */
    private fun assertErrorHaptic() = composeRule.runOnIdle {
        assertEquals(HapticFeedbackConstants.REJECT, shadowOf(view).lastHapticFeedbackPerformed())
    }

    @Test
    fun phoneNumberSendsACodeAndShowsTheCodeScreen() {
        show()
        toCodeScreen()
        composeRule.onNodeWithText("Verify your phone").assertExists()
        // The logged line shows that the ten typed digits were sent in +1 form.
        assert(logs.lines().any { it.startsWith("Verification code for +15551234567") })
    }

    @Test
    fun invalidPhoneNumberShowsItsErrorWithAHaptic() {
        show()
        // Ten digits that are still refused, so both the message and the haptic side effect show
        // up.
        enter("1234567890")
        composeRule.waitForText("Please enter a valid phone number.")
        assertErrorHaptic()
    }

    @Test
    fun prepopulatedPhoneNumberFillsAndLocksTheFieldAndATapExplains() {
        show(StandInSettings.PHONE_NUMBER to "+1 555 123 4567")
        composeRule.waitForText("(555) 123-4567")
        // The field is disabled, so the click lands on the overlay box, which opens the lock
        // dialog.
        composeRule.onNode(hasText("(555) 123-4567")).assertIsNotEnabled().performClick()
        composeRule.waitForText("Phone number locked")
        composeRule.onNodeWithText("OK").performClick()

        // Nothing has been typed, yet Continue still reaches the code screen for *4567.
        composeRule.onNodeWithText("Continue").performClick()
        composeRule.waitForText("Enter the 6-digit code sent to *4567")
    }

    @Test
    fun rightCodeCompletesToTheFinalDestinationAndBothScreensAreTracked() {
        show()
        toCodeScreen()
        enter(logs.lastCode())
        // Completion only calls a navigation callback, so the test polls events instead of screen
        // text.
        composeRule.waitUntil(5_000) { events.isNotEmpty() }
        assertEquals(listOf("final"), events)
        // Each step is tracked once on load and once on submit, in order, so the code step's load
        // is sent only after the step changes.
        val tracked = logs.lines().filter { it.startsWith("analytic") }
        assertEquals(
            listOf(
                "analytic page=PhoneNumberEntry action=null text=null",
                "analytic page=PhoneNumberEntry action=Pressed text=Submit",
                "analytic page=VerificationCodeEntry action=null text=null",
                "analytic page=VerificationCodeEntry action=Pressed text=Submit",
            ),
            tracked,
        )
    }

    @Test
    fun rightCodeGoesToTheWelcomeScreenWhenItIsEnabled() {
        // With a welcome background URL set, completion goes to the welcome callback instead of
        // the final one.
        show(StandInSettings.WELCOME_SCREEN_BG_URL to "https://images.example/welcome.png")
        toCodeScreen()
        enter(logs.lastCode())
        composeRule.waitUntil(5_000) { events.isNotEmpty() }
        assertEquals(listOf("welcome"), events)
    }

    @Test
    fun blankAndWrongCodesShowTheirMessages() {
        show()
        toCodeScreen()
        // Continue with an empty field: the code step keeps the button enabled, so the blank code
        // reaches the view model.
        composeRule.onNodeWithText("Continue").performClick()
        composeRule.waitForText("Please enter the code sent to your phone.")
        assertErrorHaptic()

        // Adds one to the logged code, wraps within six digits and pads with zeros. 000123 becomes
        // 000124 and 999999 becomes 000000, so the result is always a different six-digit code.
        enter(((logs.lastCode().toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        composeRule.waitForText("Incorrect code sent, try again or resend.")
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun resendCodeShowsTheSuccessSnackbar() {
        show()
        toCodeScreen()
        composeRule.onNodeWithText("Resend Code").performClick()
        composeRule.waitForText("Verification code resent.")
        // One line for the first code and one for the resend.
        assertEquals(2, logs.lines().count { it.startsWith("Verification code for") })
    }

    @Test
    fun failedResendShowsItsError() {
        // Delegation keeps every other call on StandInPhoneAuth, so only resendCode fails.
        show(phoneAuthService = { standIn ->
            object : PhoneAuthService by standIn {
                override suspend fun resendCode() = PhoneAuthResult.Failure(PhoneAuthError.NetworkError)
            }
        })
        toCodeScreen()
        composeRule.onNodeWithText("Resend Code").performClick()
        composeRule.waitForText("Unable to send the verification code.")
        assertErrorHaptic()
    }

    @Test
    fun backFromTheCodeScreenReturnsToPhoneEntryAndBackFromThereLeaves() {
        show()
        toCodeScreen()
        // The first back only moves from the code step to phone entry and reports nothing.
        composeRule.onNodeWithContentDescription("Navigation icon").performClick()
        composeRule.waitForText("Level up your play. Join the competition.")
        assertEquals(emptyList<String>(), events)
        // The second back, on phone entry, calls the back callback.
        composeRule.onNodeWithContentDescription("Navigation icon").performClick()
        composeRule.waitUntil(5_000) { events.isNotEmpty() }
        assertEquals(listOf("back"), events)
    }

    @Test
    fun disclaimerLinksCarryTheUrlsTheGraphIsGiven() {
        show()
        // The disclaimer is one annotated text. Its link annotations are read directly, with no
        // clicks.
        val text = composeRule.onNode(hasText("Terms & Conditions", substring = true))
            .fetchSemanticsNode().config[SemanticsProperties.Text].single()
        // Each annotation's start and end pick its link text out of the whole string, and that
        // text is paired with its URL.
        val links = text.getLinkAnnotations(0, text.length).map { text.substring(it.start, it.end) to (it.item as LinkAnnotation.Url).url }
        assertEquals(listOf("Terms & Conditions" to TOS, "Privacy Policy" to PRIVACY), links)
    }

    @Test
    fun userAlreadySignedInCompletesAtOnce() {
        // Completion needs no input here. With no welcome background set, it goes to the final
        // destination.
        show(StandInSettings.SIGNED_IN to true)
        composeRule.waitUntil(5_000) { events.isNotEmpty() }
        assertEquals(listOf("final"), events)
    }

    @Test
    fun serviceFailuresShowTheirMessages() {
        // Only the first submitPhoneNumber fails, so a second Continue goes through. Every code
        // submission fails with NetworkError.
        show(phoneAuthService = { standIn ->
            object : PhoneAuthService by standIn {
                // The post-increment compares the old value, so only call 0 fails.
                var calls = 0
                override suspend fun submitPhoneNumber(phoneNumber: String) =
                    if (calls++ == 0) PhoneSubmitResult.Failure(PhoneAuthError.NetworkError) else standIn.submitPhoneNumber(phoneNumber)
                override suspend fun submitVerificationCode(code: String) = PhoneAuthResult.Failure(PhoneAuthError.NetworkError)
            }
        })
        enter("5551234567")
        composeRule.waitForText("A network error occurred. Please try again.")
        // The field still holds 5551234567 because the step has not changed, so pressing Continue
        // resubmits it.
        composeRule.onNodeWithText("Continue").performClick()
        composeRule.waitForText("Enter the 6-digit code sent to *4567")
        enter("123456")
        // The same NetworkError shows a different message on the code step than on the phone step.
        composeRule.waitForText("An unknown exception occurred, try again or resend.")
    }

    private companion object {
        /**
         * Passed into the graph, and expected back unchanged as the disclaimer's link URLs.
         */
        const val TOS = "https://terms.example/tos"
        const val PRIVACY = "https://terms.example/privacy"
    }
}
