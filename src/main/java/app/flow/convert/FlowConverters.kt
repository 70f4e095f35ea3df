package app.flow.convert

import io.reactivex.rxjava3.core.ObservableSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow

/** RxJava streams as coroutine flows, for Java-style call sites. */
object FlowConverters {
    fun <T : Any> asFlow(source: ObservableSource<T>): Flow<T> = source.asFlow()
}
