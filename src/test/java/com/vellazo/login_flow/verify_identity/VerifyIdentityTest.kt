/*
 * Robolectric Compose tests that show the verify-identity landing graph inside Host, with
 * dependencies built from StandInSettings pairs. Each navigation callback appends its name to
 * events, and analytics are read back from captured log lines. A test shows the graph on a route,
 * waits for the title, then types, submits or presses back, and checks the texts, dialogs,
 * WebView, haptics and callbacks that follow. USER makes StandInBackend's user prefill the form. A
 * test that needs other server answers swaps in a UserRepository that delegates to the backend.
 */
package com.vellazo.login_flow.verify_identity

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vellazo.IDVerifyError
import com.vellazo.UserPreferences
import com.vellazo.VerificationProcedure
import com.vellazo.VerifyUser
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.repository.UserRepository
import com.vellazo.login_flow.Host
import com.vellazo.login_flow.LogCapture
import com.vellazo.login_flow.dependencies
import com.vellazo.login_flow.hasAny
import com.vellazo.login_flow.verify_identity.navigation.VerifyIdentityLandingDestination
import com.vellazo.login_flow.verify_identity.navigation.verifyIdentityLandingGraph
import com.vellazo.login_flow.waitForText
import com.vellazo.stubs.StandInBackend
import com.vellazo.stubs.StandInSettings
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.Calendar

@RunWith(AndroidJUnit4::class)
class VerifyIdentityTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Callback names in the order they fire. An empty list at the end of a test means the screen
     * never left the graph.
     */
    private val events = mutableListOf<String>()
    private val logs = LogCapture.plant()
    /**
     * The Compose host view, captured during composition so that a test can read the last haptic
     * feedback from its Robolectric shadow.
     */
    private lateinit var view: View

    /**
     * Builds dependencies from the setting pairs, optionally wraps StandInBackend in another
     * UserRepository, and composes the landing graph starting at route. The default route is full
     * KYC with no error.
     */
    private fun show(
        vararg settings: Pair<String, Any?>,
        route: String = VerifyIdentityLandingDestination.createRoute(VerificationProcedure.FullKYCVerification),
        userRepository: (StandInBackend) -> UserRepository = { it },
    ) {
        val dependencies = dependencies(*settings, userRepository = userRepository)
        composeRule.setContent {
            view = LocalView.current
            Host(dependencies, route) { snackbarHostState ->
                verifyIdentityLandingGraph(
                    onBackClick = { events += "back" },
                    onContactUs = { events += "contactUs" },
                    onNavigateToAddFunds = { events += "addFunds" },
                    onNavigateToWithdrawFunds = { events += "withdraw" },
                    snackbarHostState = snackbarHostState,
                )
            }
        }
        // Returns only after the title has been drawn, so callers act on a composed screen.
        composeRule.waitForText("VERIFICATION")
    }

    /**
     * Finds the field by its label among nodes that accept text. It scrolls the field into view
     * and clears it first, so the typed text replaces a prefilled value instead of being added to
     * it.
     */
    private fun type(field: String, text: String) {
        composeRule.onNode(hasSetTextAction() and hasText(field)).performScrollTo().performTextClearance()
        composeRule.onNode(hasSetTextAction() and hasText(field)).performTextInput(text)
    }

    private fun submit() = composeRule.onNodeWithText("Continue").performScrollTo().performClick()

    /**
     * Waits up to 10 seconds for the first callback and returns the whole list, so a test that
     * expects exactly one event also catches any extra ones already recorded.
     */
    private fun waitForEvent(): List<String> {
        composeRule.waitUntil(10_000) { events.isNotEmpty() }
        return events
    }

    /**
     * Walks the activity's view tree depth first and returns the first WebView it finds, or null
     * when none is attached. The tests use it to tell whether the scan page is showing.
     */
    private fun webView(root: View = composeRule.activity.window.decorView): WebView? =
        root as? WebView ?: (root as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) }
        }

    /**
     * Sends back through the activity's dispatcher on the UI thread, as the system back button
     * would, so the screen's own back handlers run.
     */
    private fun pressBack() = composeRule.runOnUiThread { composeRule.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun validFormIsSubmittedAndTheRouteGoesToAddFunds() {
        // With navigateToAddFundsAfterSuccess set in the route, a successful verification ends in
        // the addFunds callback.
        show(*USER, route = VerifyIdentityLandingDestination.createRoute(VerificationProcedure.FullKYCVerification, navigateToAddFundsAfterSuccess = true))
        // Waiting for the prefilled first name makes sure the user has loaded before any typing.
        composeRule.waitForText("Ada")
        // Only digits are typed, and the field shows them as 01/15/1990, which the next line
        // checks.
        type("Date of Birth", "01151990")
        composeRule.onNode(hasText("01/15/1990")).assertExists()
        // StandInBackend answers this submit with verified = true and stores the user as Verified.
        submit()
        assertEquals(listOf("addFunds"), waitForEvent())
        // The page view is logged with a null action and text, and the submit press is logged as
        // Pressed/Submit.
        assertTrue(logs.lines().containsAll(listOf("analytic page=KYC action=null text=null", "analytic page=KYC action=Pressed text=Submit")))
    }

    @Test
    fun emptyFormMarksEachFieldWithItsMessageAndAHaptic() {
        // Without USER, StandInBackend's user has no names, address or email, so every required
        // field fails validation.
        show()
        composeRule.waitForText("Legal First Name")
        submit()
        composeRule.waitForText("First name is required")
        listOf(
            "Last name is required", "Street address is required", "City is required", "ZIP code is required",
            "Please enter a valid date of birth.", "Valid email address is required", "State selection is required",
        ).forEach { composeRule.onNodeWithText(it).assertExists() }
        // A rejected submit performs a REJECT haptic on the host view. runOnIdle reads it only
        // after the UI has settled.
        composeRule.runOnIdle { assertEquals(HapticFeedbackConstants.REJECT, shadowOf(view).lastHapticFeedbackPerformed()) }
    }

    @Test
    fun formRulesRejectImpossibleAndFutureBirthDatesAndBadEmails() {
        show(*USER)
        composeRule.waitForText("Ada")
        // 02/30/2000 is not a real date and ada@ has no domain, so both fields fail while the
        // prefilled names still pass.
        type("Date of Birth", "02302000")
        type("Email", "ada@")
        submit()
        composeRule.waitForText("Please enter a valid date of birth.")
        composeRule.onNodeWithText("Valid email address is required").assertExists()
        assertFalse(composeRule.hasAny("First name is required"))

        // January 1 of next year is a well-formed date, but it lies in the future, so the birth
        // date is rejected again.
        type("Date of Birth", "0101" + (Calendar.getInstance().get(Calendar.YEAR) + 1))
        type("Email", "ada@example.com")
        submit()
        // The email message disappearing shows that the second submit was validated. Only then is
        // the birth-date message checked.
        composeRule.waitUntil(5_000) { !composeRule.hasAny("Valid email address is required") }
        composeRule.onNodeWithText("Please enter a valid date of birth.").assertExists()
    }

    @Test
    fun injectedErrorShowsItsDialogWithTipsAndContactSupportLeaves() {
        // An error passed in the route opens its failure dialog at once, before anything is
        // submitted.
        show(*USER, route = VerifyIdentityLandingDestination.createRoute(VerificationProcedure.FullKYCVerification, IDVerifyError.IdProcessingError))
        composeRule.waitForText("UNABLE TO VERIFY")
        composeRule.onNodeWithText("• All information matches your government ID").assertExists()
        composeRule.onNodeWithText("Contact Support").performClick()
        assertEquals(listOf("contactUs"), waitForEvent())
        // The dialog logs its own page, KYCFailure, followed by the Contact Support press.
        assertTrue(logs.lines().containsAll(listOf("analytic page=KYCFailure action=null text=null", "analytic page=KYCFailure action=Pressed text=ContactSupport")))
    }

    @Test
    fun pendingUserGetsTheVerifyingDialog() {
        // A pending-scan status from StandInBackend opens the verifying dialog instead of the
        // form, and its Ok button leaves through onBackClick.
        show(*USER, StandInSettings.STATUS to "PendingScanVerification")
        composeRule.waitForText("VERIFYING YOUR ID")
        composeRule.onNodeWithText("• Keep the app or web page open for the notification").assertExists()
        composeRule.onNodeWithText("Ok").performClick()
        assertEquals(listOf("back"), waitForEvent())
    }

    @Test
    fun verifiedUserGetsTheAlreadyVerifiedSnackbar() {
        // A user who is already Verified gets only a snackbar, which is shown through the
        // snackbarHostState that Host provides.
        show(*USER, StandInSettings.STATUS to "Verified")
        composeRule.waitForText("User already verified")
    }

    @Test
    fun idScanShowsTheScanPageAndBackAsksWhileTheScanIsNotComplete() {
        // A ShouldScan status shows the scan prompt instead of the form.
        show(*USER, StandInSettings.STATUS to "ShouldScan")
        composeRule.waitForText("Go to ID Scan")
        composeRule.onNodeWithText("Go to ID Scan").performClick()
        // The scan page lives in a WebView, so the test waits for one to be attached to the view
        // tree.
        composeRule.waitUntil(5_000) { webView() != null }
        val packageName = ApplicationProvider.getApplicationContext<Context>().packageName
        // StandInBackend appends the app's callback URL, built from the package name, as the
        // redirect parameter of DEFAULT_ID_SCAN_URL. Uri percent-encodes its colon and slashes.
        assertEquals(
            "http://localhost:8080/id-scan?redirect=example%3A%2F%2Freturntoapp%2F$packageName",
            shadowOf(webView()).lastLoadedUrl,
        )

        // While the user's status is not Verified, back asks for confirmation before leaving the
        // scan.
        pressBack()
        composeRule.waitForText("ID Scanning is not complete, do you want to quit?")
        composeRule.onNodeWithText("Continue With Scan").performClick()
        composeRule.waitUntil(5_000) { !composeRule.hasAny("Continue With Scan") }
        // Choosing to continue keeps the scan page attached.
        assertTrue(webView() != null)

        pressBack()
        composeRule.waitForText("Quit Scanning")
        // Quitting returns to the landing page, which is recognized by its text, and does not
        // leave the graph, so no callback fires.
        composeRule.onNodeWithText("Quit Scanning").performClick()
        composeRule.waitForText("Just making sure it’s really you")
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun backFromTheScanPageLeavesOnceTheUserIsVerified() {
        // ScanRequired in the route shows the scan prompt even though StandInBackend's user is
        // already Verified, so its checkIDComplyStatus answers true.
        show(*USER, StandInSettings.STATUS to "Verified", route = VerifyIdentityLandingDestination.createRoute(VerificationProcedure.FullKYCVerification, IDVerifyError.ScanRequired))
        composeRule.waitForText("Go to ID Scan")
        composeRule.onNodeWithText("Go to ID Scan").performClick()
        composeRule.waitUntil(5_000) { webView() != null }
        // Because the status check reports Verified, back leaves with onBackClick and shows no
        // quit dialog.
        pressBack()
        composeRule.waitForIdle()
        assertEquals(listOf("back"), waitForEvent())
        // Leaving after a verified scan also records in shared preferences that the user has
        // logged in successfully before.
        val preferences = composeRule.activity.getSharedPreferences(UserPreferences.PREFERENCES_NAME, Context.MODE_PRIVATE)
        assertTrue(preferences.getBoolean(UserPreferences.KEY_SUCCESSFULLY_LOGGED_IN_BEFORE, false))
    }

    @Test
    fun failedScanPageFetchShowsTheErrorSnackbar() {
        // A blank scan address makes StandInBackend's fetchIDComplyUrl fail its isNotBlank check,
        // so its flow ends in Fail instead of a URL.
        show(*USER, StandInSettings.STATUS to "ShouldScan", StandInSettings.ID_SCAN_URL to "")
        composeRule.waitForText("Go to ID Scan")
        composeRule.onNodeWithText("Go to ID Scan").performClick()
        composeRule.waitForText("There was an issue, please try again later")
        // No WebView is attached when the address could not be fetched.
        assertTrue(webView() == null)
    }

    @Test
    fun failedVerificationShowsTheDialogOfItsError() {
        // Answers for two submits, in order: a network failure, then a successful call that
        // carries BirthdayNotMatched. removeFirst throws if a third submit arrives.
        val results = ArrayDeque(listOf(Fail<VerifyUser?>(IOException("offline")), Success(VerifyUser(false, IDVerifyError.BirthdayNotMatched))))
        // Everything except the submit call is delegated to StandInBackend.
        show(*USER, userRepository = { backend ->
            object : UserRepository by backend {
                override fun updateUserAndVerifyIdComply(
                    addrLine1: String, addrCity: String, email: String, lastName: String, firstName: String,
                    addrState: String, addrPostalCode: String, dob: Calendar, verificationProcedure: VerificationProcedure,
                ) = flowOf(results.removeFirst())
            }
        })
        composeRule.waitForText("Ada")
        type("Date of Birth", "01151990")
        submit()
        // A Fail result shows the generic failure dialog, which offers Exit.
        composeRule.waitForText("We're unable to verify your identity. You can try again or contact our support for assistance.")
        composeRule.onNodeWithText("Exit").assertExists()
        submit()
        // A VerifyUser that carries an error shows that error's own message, matched as a
        // substring because the message continues.
        composeRule.waitForText("It appears the date of birth you entered is incorrect", substring = true)
        // Neither failure navigates away.
        assertEquals(emptyList<String>(), events)
    }

    private companion object {
        /**
         * Setting pairs for a user whose prefilled fields all pass the form's rules, so only the
         * birth date has to be typed.
         */
        val USER = arrayOf(
            StandInSettings.FIRST_NAME to "Ada",
            StandInSettings.LAST_NAME to "Lovelace",
            StandInSettings.STREET to "12 Analytical Way",
            StandInSettings.CITY to "Springfield",
            StandInSettings.ZIP to "62701",
            StandInSettings.EMAIL to "ada@example.com",
            StandInSettings.STATE to "IL",
        )
    }
}
