package lifecycle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun <T> collectAsStateWithLifecycle(flow: StateFlow<T>): State<T> = flow.collectAsStateWithLifecycle()

/** The flow's latest value, [initial] until it emits, collected while the screen is started. */
@Composable
fun <T> Flow<T>.collectAsState(initial: T): State<T> = collectAsStateWithLifecycle(initial)
