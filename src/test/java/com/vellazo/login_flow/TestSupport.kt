/*
 * Gives the UI tests two ways in. One launches the whole LoginFlowActivity with settings carried
 * as intent extras. The other composes a single screen graph inside a NavHost, fed by an
 * SdkDependencies built from a bundle of the same settings. Timber output is kept in memory so
 * tests can read back logged verification codes and analytics lines. Text waits poll the merged
 * semantics tree for up to 10 seconds.
 */
package com.vellazo.login_flow

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.core.os.bundleOf
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.vellazo.UserPreferences
import com.vellazo.auth.phone.PhoneAuthService
import com.vellazo.data.repository.UserRepository
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.di.SdkDependencies
import com.vellazo.logger.LucraLogger
import com.vellazo.stubs.StandInBackend
import com.vellazo.stubs.StandInPhoneAuth
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

/** Keeps every message logged through Timber. */
class LogCapture : Timber.Tree() {
    /**
     * log may run on threads other than the test's, so every access locks this list.
     */
    val messages = mutableListOf<String>()

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Only the message is kept; the priority, the tag and the throwable are dropped.
        synchronized(messages) { messages += message }
    }

    /**
     * Returns a copy, so callers such as lastCode can search it while logging continues.
     */
    fun lines(): List<String> = synchronized(messages) { messages.toList() }

    /** The code the phone sign-in stand-in logged last. */
    fun lastCode(): String = lines().last { it.startsWith("Verification code for") }.takeLast(6)

    companion object {
        // Uproots every tree first, so this capture is the only receiver and trees planted by
        // earlier tests do not pile up.
        fun plant(): LogCapture = LogCapture().also { Timber.uprootAll(); Timber.plant(it) }
    }
}

/** Starts LoginFlowActivity as a launcher would, with the stand-ins' settings as extras. */
fun launchStart(vararg settings: Pair<String, Any?>): ActivityScenario<LoginFlowActivity> =
    ActivityScenario.launch(
        Intent(ApplicationProvider.getApplicationContext(), LoginFlowActivity::class.java).putExtras(bundleOf(*settings)),
    )

/**
 * Throws once 10 seconds pass without a match. With substring false, the node's text must match in
 * full, so prompts are given whole.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) {
    waitUntil(10_000) { hasAny(text, substring) }
}

/**
 * Counts nodes in the merged tree, so a text is found even when its node is merged into a parent.
 */
fun SemanticsNodeInteractionsProvider.hasAny(text: String, substring: Boolean = false): Boolean =
    onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()

/**
 * What LoginFlowActivity provides, built from the same stand-ins; a test may put its own service or
 * repository in their place.
 */
fun dependencies(
    vararg settings: Pair<String, Any?>,
    phoneAuthService: (StandInPhoneAuth) -> PhoneAuthService = { it },
    userRepository: (StandInBackend) -> UserRepository = { it },
): SdkDependencies {
    // One bundle feeds both StandInBackend and StandInPhoneAuth, so both read the same settings.
    val bundle = bundleOf(*settings)
    val backend = StandInBackend(bundle)
    val phoneAuth = StandInPhoneAuth(bundle)
    val context = ApplicationProvider.getApplicationContext<Context>()
    // configurationRepository and authManager always come straight from backend and phoneAuth.
    // Only userRepository and phoneAuthService pass through the hooks, which by default return
    // their argument unchanged.
    return SdkDependencies(
        userRepository = userRepository(backend),
        configurationRepository = backend,
        authManager = phoneAuth,
        lucraLogger = LucraLogger(),
        ioDispatcher = Dispatchers.IO,
        phoneAuthService = phoneAuthService(phoneAuth),
        userPreferences = UserPreferences(context),
        packageName = context.packageName,
    )
}

/** A screen of the module in a NavHost, as the host shows it, with the snackbar host below it. */
@Composable
fun Host(
    dependencies: SdkDependencies,
    startRoute: String,
    graph: NavGraphBuilder.(SnackbarHostState) -> Unit,
) {
    // Remembered so the state survives recomposition. The graph receives it, so its screens post
    // snackbars to the SnackbarHost below.
    val snackbarHostState = remember { SnackbarHostState() }
    CompositionLocalProvider(LocalSdkDependencies provides dependencies) {
        Column {
            // weight(1f) gives the NavHost the height that is left, which keeps the SnackbarHost
            // at the bottom.
            NavHost(rememberNavController(), startRoute, Modifier.weight(1f)) { graph(snackbarHostState) }
            SnackbarHost(snackbarHostState)
        }
    }
}
