package com.vellazo.login_flow

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The start, run by hand (see README): launches LoginFlowActivity under Robolectric and prints
 * what its screen shows. -Droute=ROUTE names the start route; -Dsettings="key=value;..." sets the
 * stand-ins' settings (StandInSettings).
 */
@RunWith(AndroidJUnit4::class)
class StartLoginFlow {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun start() {
        val settings = System.getProperty("settings").orEmpty().split(';').filter { '=' in it }.map {
            val (key, value) = it.split('=', limit = 2)
            key.trim() to (value.trim().toBooleanStrictOrNull() ?: value.trim())
        }
        val route = System.getProperty("route")?.takeIf { it.isNotBlank() }
        launchStart(*settings.toTypedArray(), LoginFlowActivity.EXTRA_START_ROUTE to route)
        composeRule.waitForIdle()
        Thread.sleep(500)
        composeRule.waitForIdle()
        println(composeRule.onAllNodes(isRoot()).printToString(maxDepth = Int.MAX_VALUE))
    }
}
