package interop

import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.rx3.asFlow

/** The values as a flow collected in [scope] from now on and shared with every collector. */
fun <T : Any> Observable<T>.collectIn(scope: CoroutineScope): Flow<T> = asFlow().shareIn(scope, SharingStarted.Eagerly)
