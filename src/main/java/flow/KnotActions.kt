package flow

import de.halfbit.knot3.ActionsBuilder
import de.halfbit.knot3.KnotBuilder
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.rxCompletable

/**
 * Logs every state, change and action of this knot under tag.
 */
fun <State : Any, Change : Any, Action : Any> KnotBuilder<State, Change, Action>.logKnotEvents(tag: String) =
    logAllKnotEventsFeature(tag)

@JvmName("logEventsOf")
fun <State : Any, Change : Any, Action : Any> logKnotEvents(knot: KnotBuilder<State, Change, Action>, name: String) =
    knot.logKnotEvents(name)

/**
 * Performs actions of type A with a [Flow] transformer; the flow's values come back as changes.
 */
inline fun <reified A : Any> ActionsBuilder<*, *>.flowPerform(
    noinline transformer: Flow<A>.() -> Flow<Any>,
) = anyActions().perform(A::class.java) { flowTransform(it, transformer) }

@PublishedApi
@Suppress("UNCHECKED_CAST")
internal fun ActionsBuilder<*, *>.anyActions() = this as ActionsBuilder<Any, Any>

@PublishedApi
internal fun <A : Any> flowTransform(
    actions: Observable<A>,
    transformer: Flow<A>.() -> Flow<Any>,
): Observable<Any> = actions.asFlow().transformer().asObservable(Dispatchers.Unconfined)

/**
 * Watches actions of type A with a suspending watcher; a watcher still running is cancelled when
 * the knot is disposed.
 */
inline fun <reified A : Any> ActionsBuilder<*, *>.launchWatch(
    noinline watcher: suspend (A) -> Unit,
) = anyActions().perform(A::class.java) { launchEach(it, watcher) }

@PublishedApi
internal fun <A : Any> launchEach(actions: Observable<A>, watcher: suspend (A) -> Unit): Observable<Any> =
    actions.flatMapCompletable { action -> rxCompletable(Dispatchers.Unconfined) { watcher(action) } }.toObservable()
