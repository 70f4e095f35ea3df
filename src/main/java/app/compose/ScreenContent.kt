package app.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.theme.AppTheme

/** Shows [content] in this view, in the app's theme. */
fun ComposeView.setScreenContent(content: @Composable () -> Unit) = setContent { AppTheme(content) }
