package com.vellazo.login_flow.verify_identity

import android.app.Activity
import android.os.Bundle

/**
 * Redirect target that closes itself as soon as it is created.
 */
class IdComplyRedirectActivity : Activity() {
    override fun onCreate(savedInstanceBundle: Bundle?) {
        super.onCreate(savedInstanceBundle)
        // Called right after super.onCreate and before any content is set, so this activity never
        // shows a screen of its own.
        finish()
    }
}
