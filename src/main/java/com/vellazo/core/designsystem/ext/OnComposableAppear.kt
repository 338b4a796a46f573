package com.vellazo.core.designsystem.ext

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] once when the composable enters composition; it is cancelled when it leaves.
 */
@Composable
fun OnComposableAppear(block: suspend CoroutineScope.() -> Unit) {
    LaunchedEffect(Unit, block)
}
