// Stand-in for the knot3 library (de.halfbit.knot3), which no registry here serves.
package de.halfbit.knot3

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.UnicastSubject
import io.reactivex.rxjava3.subjects.Subject

/** A state machine: [change] is reduced on the current state, [state] emits each new state. */
interface Knot<State : Any, Change : Any> : Disposable {
    val state: Observable<State>
    val change: Consumer<Change>
}

fun <State : Any, Change : Any, Action : Any> knot(
    block: KnotBuilder<State, Change, Action>.() -> Unit,
): Knot<State, Change> = KnotBuilder<State, Change, Action>().also(block).build()

/**
 * The loop shared by [Knot] and [CompositeKnot]: changes (from [change] and the event sources)
 * are reduced one at a time; the new state is emitted and the effect's actions go to the
 * performers, whose results come back as changes.
 */
internal class KnotEngine<State : Any, Change : Any, Action : Any>(
    initialState: State,
) : Disposable {
    val stateSubject: BehaviorSubject<State> = BehaviorSubject.createDefault(initialState)
    val changeSubject: Subject<Change> = PublishSubject.create<Change>().toSerialized()
    private val actionSubject: Subject<Action> = PublishSubject.create<Action>().toSerialized()
    private val disposables = CompositeDisposable()

    fun start(
        reducer: (State, Change) -> Effect<State, Action>,
        performers: List<(Observable<Action>) -> Observable<out Change>>,
        sources: List<() -> Observable<out Change>>,
        stateWatchers: List<(State) -> Unit>,
        changeWatchers: List<(Change) -> Unit>,
        actionWatchers: List<(Action) -> Unit>,
    ) {
        stateWatchers.forEach { watcher -> disposables.add(stateSubject.subscribe { watcher(it) }) }
        actionWatchers.forEach { watcher -> disposables.add(actionSubject.subscribe { watcher(it) }) }
        performers.forEach { performer ->
            // Keeps the actions until the performer subscribes, which a flow collected on another
            // dispatcher does only after the first actions may have been sent.
            val pending = UnicastSubject.create<Action>()
            disposables.add(actionSubject.subscribe(pending::onNext))
            disposables.add(performer(pending.publish().autoConnect()).subscribe({ changeSubject.onNext(it) }, ::fail))
        }
        disposables.add(
            changeSubject.subscribe({ change ->
                changeWatchers.forEach { it(change) }
                val current = stateSubject.value!!
                val effect = reducer(current, change)
                if (effect.state !== current) stateSubject.onNext(effect.state)
                effect.actions.forEach { actionSubject.onNext(it) }
            }, ::fail)
        )
        sources.forEach { source ->
            disposables.add(source().subscribe({ changeSubject.onNext(it) }, ::fail))
        }
    }

    private fun fail(error: Throwable): Unit = throw error

    override fun dispose() = disposables.dispose()

    override fun isDisposed(): Boolean = disposables.isDisposed
}

internal class DefaultKnot<State : Any, Change : Any, Action : Any>(
    private val engine: KnotEngine<State, Change, Action>,
) : Knot<State, Change>, Disposable by engine {
    override val state: Observable<State> = engine.stateSubject.hide()
    override val change: Consumer<Change> = Consumer { engine.changeSubject.onNext(it) }
}
