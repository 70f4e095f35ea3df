/*
 * Builds Compose-backed Views for fragments. The Fragment extensions create a ComposeView from
 * requireContext(), so they work only while the fragment is attached, as in onCreateView. They
 * then pass the view to the ComposeView extensions, which set its content in one of two ways. One
 * is a plain themed Surface through wrapContent. The other is ScaffoldContent, where one state
 * lambda feeds the top bar, the floating action button and the body.
 */
package ui.compose.util

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

/**
 * remember keeps the same Unit state across recompositions, for callers that need a State with no
 * data.
 */
@Composable
internal fun rememberUnitState(): State<Unit> = remember { mutableStateOf(Unit) }

/**
 * The state composable is not read here. ScaffoldContent calls it on its own in each slot that
 * uses it.
 */
internal fun <T> Fragment.composeInFragmentWithState(
    modifier: Modifier = Modifier,
    state: @Composable () -> T,
    content: ComposableWithState<T>,
    topBar: @Composable ((T) -> Unit)? = null,
    fab: @Composable ((T) -> Unit)? = null,
): View =
    ComposeView(requireContext()).composeViewWithState(
        modifier = modifier,
        content = content,
        state = state,
        topBar = topBar,
        floatingActionButton = fab
    )

internal fun Fragment.composeInFragment(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
): View = ComposeView(requireContext()).composeView(modifier, content)

internal fun <T> ComposeView.composeViewWithState(
    modifier: Modifier,
    content: ComposableWithState<T>,
    state: @Composable () -> T,
    topBar: @Composable ((T) -> Unit)?,
    floatingActionButton: @Composable ((T) -> Unit)?,
): ComposeView = apply {
    setContent {
        ScaffoldContent(
            modifier = modifier,
            state = state,
            content = content,
            topBar = topBar,
            floatingActionButton = floatingActionButton
        )
    }
}

/**
 * Unlike the stateful variant, this takes no top bar, button or snackbar state and only wraps
 * content in the theme surface.
 */
internal fun ComposeView.composeView(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
): ComposeView = apply { setContent { wrapContent(modifier, content) } }
