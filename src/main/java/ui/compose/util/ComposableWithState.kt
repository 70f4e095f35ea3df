package ui.compose.util

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable

/**
 * Content drawn from a state value, with the host of the scaffold's snackbars.
 */
typealias ComposableWithState<T> = @Composable (T, SnackbarHostState) -> Unit
