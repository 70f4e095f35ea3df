/*
 * Shows a ticket's web page in a scrollable column with a capped height, a drag handle, a title
 * and a loading bar. TicketWebScreen builds the web view state from the URL, derives a loading
 * flag from it, and hands the same state to WebViewContent. When the WebView is created,
 * configureWebView sets its options through the onViewCreated callback.
 */
package app.tickets.ui

import android.webkit.WebView
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import resources.Strings
import app.ui.TextFieldState
import app.ui.WebViewContent
import app.ui.rememberWebViewState

@Composable
fun TicketWebScreen(ticketUrl: String) {
    // This one state object drives both the loading flag below and WebViewContent.
    val webState: TextFieldState = rememberWebViewState(url = ticketUrl)
    // isLoading follows webState.visibleState through derivedStateOf, and the progress bar's
    // visibility depends on it.
    val isLoading by remember {
        derivedStateOf { webState.visibleState }
    }

    // The screen height in dp sets the column's cap. On a screen 800 dp tall, the column is at
    // most 640 dp.
    val configuration = LocalConfiguration.current
    val maxHeight = configuration.screenHeightDp.dp

    // Size changes, such as the progress bar appearing or disappearing, animate over 500 ms.
    // Content taller than the cap scrolls inside the column because verticalScroll comes after the
    // height limit.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(animationSpec = tween(durationMillis = 500))
            .heightIn(max = maxHeight * 0.8f)
            .background(AppTheme.colors.background)
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(16.dp))

        // Drag handle
        Box(
            modifier = Modifier
                .width(24.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.LightGray)
                .align(Alignment.CenterHorizontally)
        )

        Spacer(modifier = Modifier.height(4.dp))

        Text(
            text = stringResource(id = Strings.ticketDetailsTitle),
            color = AppTheme.colors.onBackground,
            style = MaterialTheme.typography.h6
        )

        Spacer(modifier = Modifier.height(16.dp))

        // While isLoading is true, a full-width progress bar and a 16 dp gap sit above the web
        // content.
        if (isLoading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            Spacer(modifier = Modifier.height(16.dp))
        }

        WebViewContent(
            state = webState,
            modifier = Modifier.fillMaxWidth(),
            onViewCreated = { webView ->
                configureWebView(webView)
            }
        )
    }
}

/**
 * Turns on JavaScript and the WebView's built-in zoom controls, and is called from
 * WebViewContent's onViewCreated callback.
 */
private fun configureWebView(webView: WebView) {
    webView.settings.javaScriptEnabled = true
    webView.settings.builtInZoomControls = true
}
