package ui.compose.util

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppTheme2
import app.theme.colors
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding

/**
 * Generates a Scaffold-based composable with free style of content.
 *
 * @param content Actual content composable.
 * @param state Content's state of the content composable.
 * @param modifier Modifier applied to the scaffold.
 * @param topBar Optional top bar, given the current state.
 * @param floatingActionButton Optional floating action button, given the current state.
 */
@Composable
internal fun <T> ScaffoldContent(
    content: ComposableWithState<T>,
    state: @Composable () -> T,
    modifier: Modifier = Modifier,
    topBar: @Composable ((T) -> Unit)? = null,
    floatingActionButton: @Composable ((T) -> Unit)? = null,
) {
    // Created outside the theme and remembered, so snackbar state survives recomposition.
    val scaffoldState = rememberScaffoldState()

    AppTheme2 {
        Scaffold(
            modifier = modifier.navigationBarsPadding().imePadding(),
            scaffoldState = scaffoldState,
            topBar = { topBar?.invoke(state()) },
            snackbarHost = { SnackbarHost(it) },
            floatingActionButton = { floatingActionButton?.invoke(state()) },
            backgroundColor = colors.background
        ) { paddingValues ->
            // Use scaffold padding as necessary to prevent content under bars:
            Box(modifier = Modifier.padding(paddingValues), contentAlignment = Alignment.Center) {
                // The content gets this host state so its snackbars show in this scaffold's
                // SnackbarHost.
                val snackbarContent = scaffoldState.snackbarHostState
                content(state(), snackbarContent)
            }
        }
    }
}
