package com.vellazo.login_flow.verify_identity.presentation.screen

import androidx.compose.runtime.Composable

/**
 * Naming inspections are suppressed because these property names contain dollar signs and digits.
 */
@Suppress("ObjectPropertyName", "ObjectPropertyNaming")
internal object `ComposableSingletons$IdentityFormScreenKt` {
    // Form with all default arguments and an intention handler that ignores every intention.
    val `lambda$1851459032`: @Composable (() -> Unit) = {
        IdentityFormScreen { }
    }
}
