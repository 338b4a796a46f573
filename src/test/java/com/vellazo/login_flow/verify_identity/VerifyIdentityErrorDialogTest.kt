/*
 * Builds a VerifyIdentityViewModel from a SavedStateHandle that holds a procedure id and an error
 * code, with no screen composed. It waits for the first ShowErrorDialog side effect and compares
 * the dialog against a table. Codes fall into families that share one dialog. A code with a colon
 * carries text after it, and that text becomes the body.
 */
package com.vellazo.login_flow.verify_identity

import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vellazo.VerificationProcedure
import com.vellazo.login_flow.dependencies
import com.vellazo.login_flow.verify_identity.state.VerifyIdentityViewModel
import com.vellazo.login_flow.verify_identity.state.mvi.ErrorDialogData
import com.vellazo.login_flow.verify_identity.state.mvi.SideEffect
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import kotlin.time.Duration.Companion.seconds

/** The dialog for each error code the route may pass in. */
@RunWith(AndroidJUnit4::class)
class VerifyIdentityErrorDialogTest {
    /**
     * The view model emits the dialog from the error code it is created with, so collecting its
     * side-effect flow is enough.
     */
    private fun dialogFor(errorCode: String): ErrorDialogData {
        val dependencies = dependencies()
        val viewModel = VerifyIdentityViewModel(
            SavedStateHandle(
                mapOf(
                    "verification_procedure_id" to VerificationProcedure.FullKYCVerification.id,
                    "id_verify_error_code" to errorCode,
                ),
            ),
            dependencies.userRepository,
            dependencies.userPreferences,
            dependencies.lucraLogger,
            dependencies.packageName,
        )
        var dialog: ErrorDialogData? = null
        // runTest fails after 10 seconds if no dialog effect comes; first() stops collecting as
        // soon as one arrives.
        runTest(timeout = 10.seconds) {
            dialog = viewModel.container.sideEffectFlow.filterIsInstance<SideEffect.ShowErrorDialog>().first().dialogData
        }
        // Not null here, because runTest either assigned the dialog or failed.
        return dialog!!
    }

    /**
     * Title, both buttons and the number of bullets, so whole dialogs compare as lists; the bullet
     * text itself is not compared.
     */
    private fun ErrorDialogData.summary() = listOf(title, button1Text, button2Text, bullets.size.toString())

    @Test
    fun eachErrorFamilyGetsItsDialog() {
        val scan = listOf("UNABLE TO VERIFY", "Go to ID Scan", "Exit", "2")
        val duplicate = listOf("DUPLICATE ATTEMPT", "Ok", "Go to ID Scan", "2")
        val exit = listOf("UNABLE TO VERIFY", "Exit", "Contact Support", "2")
        // Codes in the same family share a summary: SCAN_REQUIRED and ID_VERIFY_ID_NOT_FOUND both
        // get the scan dialog. UNKNOWN with text after the colon gets an Ok dialog that shows that
        // text. UNKNOWN with nothing after the colon gets the Exit and Contact Support dialog.
        val expected = mapOf(
            "SCAN_REQUIRED" to scan,
            "ID_VERIFY_ID_NOT_FOUND" to scan,
            "ID_VERIFY_DUPLICATE_INFORMATION_SUBMITTED" to duplicate,
            "ID_VERIFY_TOO_MANY_ATTEMPTS" to duplicate,
            "BIRTHDAY_NOT_MATCHED" to listOf("UNABLE TO VERIFY", "Ok", "Contact support", "0"),
            "ID_PROCESSING_ERROR" to listOf("UNABLE TO VERIFY", "Ok", "Contact Support", "2"),
            "ID_COMPLY_VERIFY_INVALID_RESULT:Photo too blurry" to listOf("UNABLE TO VERIFY", "Ok", "Contact Support", "0"),
            "UNKNOWN:Server said no" to listOf("UNABLE TO VERIFY", "Ok", "Contact Support", "0"),
            "UNKNOWN:" to exit,
            "ID_VERIFY_USER_FLAGGED" to exit,
        )
        // Runs each expected key through dialogFor, so a single assertion reports every mismatch
        // in one diff.
        assertEquals(expected, expected.mapValues { (code, _) -> dialogFor(code).summary() })
        assertEquals("Photo too blurry", dialogFor("ID_COMPLY_VERIFY_INVALID_RESULT:Photo too blurry").body)
        assertEquals("Server said no", dialogFor("UNKNOWN:Server said no").body)
        assertEquals("We're unable to verify your identity. Let's try with your ID.", dialogFor("SCAN_REQUIRED").body)
    }
}
