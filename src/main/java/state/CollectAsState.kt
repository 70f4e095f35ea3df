package state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rxjava3.subscribeAsState
import io.reactivex.rxjava3.core.Observable

/** The latest value of this stream as Compose state, [initial] until the first one arrives. */
@Composable
fun <T : Any> Observable<T>.collectAsState(initial: T): State<T> = subscribeAsState(initial)
