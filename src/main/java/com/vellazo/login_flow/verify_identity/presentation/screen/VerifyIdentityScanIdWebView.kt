/*
 * Hosts a WebView that loads webViewUrl with JavaScript and DOM storage turned on, and watches
 * each navigation. A URL that begins with webViewUrlToCallOnBack is not loaded; it is reported
 * through onBackClick. Every other URL loads as usual.
 */
package com.vellazo.login_flow.verify_identity.presentation.screen

import android.annotation.SuppressLint
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Shows the ID scan page; when the page sends the user on to [webViewUrlToCallOnBack], the scan is
 * over and [onBackClick] is called instead of loading it.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun VerifyIdentityScanIdWebView(
    modifier: Modifier,
    webViewUrl: String,
    webViewUrlToCallOnBack: String,
    onBackClick: () -> Unit,
) {
    // The client is built only once, in factory, so it reads the callback through this updated
    // state and always calls the latest onBackClick.
    val onBack by rememberUpdatedState(onBackClick)
    AndroidView(
        modifier = modifier,
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        // Returning false lets the WebView load the URL itself. Because this is a
                        // prefix match, a return URL that carries extra path or query text still
                        // counts.
                        if (!request.url.toString().startsWith(webViewUrlToCallOnBack)) return false
                        onBack()
                        return true
                    }
                }
                loadUrl(webViewUrl)
            }
        },
    )
}
