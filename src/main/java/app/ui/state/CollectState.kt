package app.ui.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.flow.Flow

/** The latest value of [flow] as Compose state, [initial] until it first emits. */
@Composable
fun <T> collectState(flow: Flow<T>, initial: T): State<T> = flow.collectAsState(initial)
