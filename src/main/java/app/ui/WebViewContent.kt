/*
 * Hosts an Android WebView in Compose, using a TextFieldState as shared state: textState holds the
 * url to show, and visibleState is true while a page loads. rememberWebViewState creates that
 * state once per url.
 */
package app.ui

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** The state of a web page: its url (textState) and whether it is still loading (visibleState). */
@Composable
fun rememberWebViewState(url: String): TextFieldState = remember(url) { TextFieldState().apply { textState = url } }

@Composable
fun WebViewContent(
    state: TextFieldState,
    modifier: Modifier = Modifier,
    onViewCreated: (WebView) -> Unit = {},
) {
    // update runs on each recomposition, and loading only when the view's url differs avoids
    // reloading the same page. A null textState loads nothing.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            WebView(context).apply {
                // This runs before the client below is set, so a WebViewClient installed here is
                // replaced.
                onViewCreated(this)
                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                        state.visibleState = true
                    }

                    override fun onPageFinished(view: WebView, url: String?) {
                        state.visibleState = false
                    }
                }
            }
        },
        update = { webView -> state.textState?.let { url -> if (webView.url != url) webView.loadUrl(url) } },
    )
}
