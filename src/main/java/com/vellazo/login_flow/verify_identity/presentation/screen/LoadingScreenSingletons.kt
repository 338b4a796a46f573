/*
 * Holds one stored composable lambda that shows LoadingScreen using only its default arguments.
 */
package com.vellazo.login_flow.verify_identity.presentation.screen

import androidx.compose.runtime.Composable

@Suppress("ObjectPropertyName", "ObjectPropertyNaming")
internal object `ComposableSingletons$LoadingScreenKt` {
    val `lambda$2131039548`: @Composable (() -> Unit) = {
        LoadingScreen()
    }
}
