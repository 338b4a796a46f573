/*
 * Draws one indeterminate spinner, centered horizontally and placed 120dp below the top. The Box
 * fills only the width, so its height is the padding plus the spinner.
 */
package com.vellazo.login_flow.verify_identity.presentation.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LoadingScreen() {
    Box(Modifier.fillMaxWidth().padding(top = 120.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
