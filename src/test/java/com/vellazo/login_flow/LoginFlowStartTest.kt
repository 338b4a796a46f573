/*
 * Launches the whole LoginFlowActivity and follows it through its compose tree. With the default
 * route, the flow opens on phone entry. An explicit start route opens the onboarded-already
 * screen, and its close icon finishes the activity. A full number-and-code sign-in ends on the
 * identity form, prefilled with the user fields set through StandInSettings. The code for the
 * second step is read back from the Timber log.
 */
package com.vellazo.login_flow

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vellazo.login_flow.onboarded_already.navigation.OnboardedAlreadyDestination
import com.vellazo.stubs.StandInSettings
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LoginFlowStartTest {
    /**
     * An empty compose rule has no content of its own; it attaches to whatever the launched
     * activity composes.
     */
    @get:Rule
    // Effects resume on the test's main thread, as they do on a device's: the host navigates there.
    @OptIn(ExperimentalTestApi::class)
    val composeRule = createEmptyComposeRule(effectContext = StandardTestDispatcher())

    @Test
    fun startShowsThePhoneNumberScreen() {
        launchStart()
        composeRule.waitForText("Level up your play. Join the competition.")
        composeRule.onNodeWithText("AUTHENTICATION").assertIsDisplayed()
        composeRule.onNode(hasSetTextAction() and hasText("Phone Number")).assertIsDisplayed()
    }

    @Test
    fun onboardedAlreadyRouteShowsItsScreenAndCloseLeaves() {
        // Captured from onActivity so the wait below can poll isFinishing after the close click.
        lateinit var activity: LoginFlowActivity
        launchStart(LoginFlowActivity.EXTRA_START_ROUTE to OnboardedAlreadyDestination.route).onActivity { activity = it }
        composeRule.waitForText("User is already onboarded!")
        composeRule.onNodeWithContentDescription("Navigation icon").performClick()
        composeRule.waitUntil(5_000) { activity.isFinishing }
    }

    @Test
    fun numberThenLoggedCodeLeadToTheIdentityFormPrefilledFromTheUser() {
        // Planted before launch, so the code that is logged when the number is submitted gets
        // captured.
        val logs = LogCapture.plant()
        launchStart(
            StandInSettings.FIRST_NAME to "Ada",
            StandInSettings.LAST_NAME to "Lovelace",
            StandInSettings.CITY to "Springfield",
            StandInSettings.STATE to "IL",
        )
        composeRule.waitForText("Continue")
        // The phone step has a single text field, so hasSetTextAction finds it.
        composeRule.onNode(hasSetTextAction()).performTextInput("5551234567")
        composeRule.onNodeWithText("Continue").performClick()
        // Only the last four digits appear in the prompt: 5551234567 shows as *4567.
        composeRule.waitForText("Enter the 6-digit code sent to *4567")

        composeRule.onNode(hasSetTextAction()).performTextInput(logs.lastCode())
        composeRule.onNodeWithText("Continue").performClick()

        // Both names must be on screen, while the city and the state only need to exist in the
        // tree.
        composeRule.waitForText("Just making sure it’s really you")
        composeRule.onNodeWithText("Ada").assertIsDisplayed()
        composeRule.onNodeWithText("Lovelace").assertIsDisplayed()
        composeRule.onNodeWithText("Springfield").assertExists()
        composeRule.onNodeWithText("IL").assertExists()
    }
}
