package com.vellazo.login_flow.verify_identity

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class IdComplyRedirectActivityTest {
    @Test
    fun theScanRedirectOpensTheActivityWhichClosesItself() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse("example://returntoapp/${context.packageName}"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolution goes through the manifest's intent filters, so the list must hold exactly one
        // handler.
        val handlers = context.packageManager.queryIntentActivities(redirect, 0).map { it.activityInfo.name }
        assertEquals(listOf(IdComplyRedirectActivity::class.java.name), handlers)

        val activity = Robolectric.buildActivity(IdComplyRedirectActivity::class.java, redirect).create().get()
        assertTrue(activity.isFinishing)
    }
}
