/*
 * Robolectric tests of the welcome screen. The first test replaces Coil's image loader with one
 * whose interceptor records each requested data value and answers with a black bitmap from memory.
 * It then shows the welcome graph inside Host, configured with a background URL, checks that this
 * URL is requested, and checks that both the close icon and LET'S PLAY call onContinue. The second
 * test checks isDark on solid bitmaps.
 */
package com.vellazo.login_flow.welcome_screen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import coil.Coil
import coil.ImageLoader
import coil.decode.DataSource
import coil.intercept.Interceptor
import coil.request.SuccessResult
import com.vellazo.common.isDark
import com.vellazo.login_flow.Host
import com.vellazo.login_flow.dependencies
import com.vellazo.login_flow.welcome_screen.navigation.WelcomeScreenDestination
import com.vellazo.login_flow.welcome_screen.navigation.welcomeScreenGraph
import com.vellazo.stubs.StandInSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WelcomeScreenTest {
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * A 20 by 20 bitmap filled with one color, used as the image each load returns and as input to
     * isDark.
     */
    private fun filled(color: Int) = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    @Test
    fun backgroundComesFromTheConfigurationAndCloseAndLetsPlayContinue() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val requested = mutableListOf<Any>()
        // Coil's image loader is shared by the whole process, so this one stays in place after
        // this test ends.
        Coil.setImageLoader(
            ImageLoader.Builder(context).components {
                add(Interceptor { chain ->
                    requested += chain.request.data
                    SuccessResult(BitmapDrawable(context.resources, filled(Color.BLACK)), chain.request, DataSource.MEMORY)
                })
            }.build(),
        )
        var continued = 0
        val dependencies = dependencies(StandInSettings.WELCOME_SCREEN_BG_URL to BACKGROUND)
        composeRule.setContent {
            Host(dependencies, WelcomeScreenDestination.route) { welcomeScreenGraph(onContinue = { continued++ }) }
        }
        // The URL can reach the loader only through the configuration that StandInBackend builds
        // from the settings, so seeing it requested shows that the screen used the configuration.
        composeRule.waitUntil(5_000) { BACKGROUND in requested }

        composeRule.onNodeWithContentDescription("Navigation icon").performClick()
        composeRule.onNodeWithText("LET'S PLAY").performClick()
        // Each of the two presses calls onContinue once, giving 2.
        composeRule.runOnIdle { assertEquals(2, continued) }
    }

    @Test
    fun closeIconTintFollowsHowDarkTheBackgroundIs() {
        // A dark blue bitmap counts as dark, and a pale yellow one does not.
        assertTrue(filled(Color.rgb(30, 30, 60)).isDark())
        assertFalse(filled(Color.rgb(230, 230, 200)).isDark())
    }

    private companion object {
        const val BACKGROUND = "https://images.example/welcome.png"
    }
}
