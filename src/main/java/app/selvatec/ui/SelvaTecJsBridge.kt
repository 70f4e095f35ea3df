package app.selvatec.ui

import android.webkit.JavascriptInterface

/**
 * Bridge class for communication between JavaScript from the WebView and the native layer.
 *
 * This enables the web page loaded in the WebView to notify the app that the SelvaTec
 * flow is complete.
 */
internal class SelvaTecJsBridge(
    /**
     * Callback to be invoked when the SelvaTec flow is complete.
     */
    private val onComplete: () -> Unit
) {

    /**
     * Page JavaScript calls this by name, so renaming it breaks the page. Android invokes it on a
     * WebView background thread, not the main thread.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun selvatecComplete() {
        onComplete()
    }
}
