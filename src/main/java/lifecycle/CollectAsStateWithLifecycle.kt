package lifecycle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.StateFlow

@Composable
fun <T> collectAsStateWithLifecycle(flow: StateFlow<T>): State<T> = flow.collectAsStateWithLifecycle()
