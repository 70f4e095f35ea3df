// Stand-in for the knot3 library (de.halfbit.knot3), which no registry here serves.
package de.halfbit.knot3

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * A knot whose changes, reducers, performers and event sources are registered by several primes;
 * it starts when [compose] is called.
 */
interface CompositeKnot<State : Any> : Knot<State, Any> {
    fun <Change : Any, Action : Any> registerPrime(block: PrimeBuilder<State, Change, Action>.() -> Unit)
    fun compose()
}

fun <State : Any> compositeKnot(block: CompositeKnotBuilder<State>.() -> Unit): CompositeKnot<State> =
    CompositeKnotBuilder<State>().also(block).build()

class CompositeKnotBuilder<State : Any> internal constructor() {
    private val stateBuilder = StateBuilder<State>()
    private val changesBuilder = ChangesBuilder<Any>()
    private val actionsBuilder = ActionsBuilder<Any>()

    fun state(block: StateBuilder<State>.() -> Unit) = stateBuilder.block()

    fun changes(block: ChangesBuilder<Any>.() -> Unit) = changesBuilder.block()

    fun actions(block: ActionsBuilder<Any>.() -> Unit) = actionsBuilder.block()

    internal fun build(): CompositeKnot<State> = DefaultCompositeKnot(
        stateBuilder.requireInitial(), stateBuilder.watchers, changesBuilder.watchers, actionsBuilder.watchers,
    )

    class ChangesBuilder<Change : Any> internal constructor() {
        internal val watchers = mutableListOf<(Change) -> Unit>()

        fun watchAll(watcher: (Change) -> Unit) {
            watchers += watcher
        }
    }

    class ActionsBuilder<Action : Any> internal constructor() {
        internal val watchers = mutableListOf<(Action) -> Unit>()

        fun watchAll(watcher: (Action) -> Unit) {
            watchers += watcher
        }
    }
}

/** What one prime registers on a [CompositeKnot]. */
class PrimeBuilder<State : Any, Change : Any, Action : Any> internal constructor() {
    internal val changesBuilder = ChangesBuilder<State, Change, Action>()
    internal val actionsBuilder = ActionsBuilder<Change, Action>()
    internal val eventsBuilder = EventsBuilder<Change>()

    fun changes(block: ChangesBuilder<State, Change, Action>.() -> Unit) = changesBuilder.block()

    fun actions(block: ActionsBuilder<Change, Action>.() -> Unit) = actionsBuilder.block()

    fun events(block: EventsBuilder<Change>.() -> Unit) = eventsBuilder.block()

    class ChangesBuilder<State : Any, Change : Any, Action : Any> internal constructor() {
        internal val reducers = LinkedHashMap<Class<*>, State.(Any) -> Effect<State, Action>>()

        inline fun <reified C : Change> reduce(noinline reducer: State.(change: C) -> Effect<State, Action>) =
            reduceOf(C::class.java, reducer)

        fun <C : Change> reduceOf(type: Class<C>, reducer: State.(C) -> Effect<State, Action>) {
            reducers[type] = { change -> reducer(type.cast(change)!!) }
        }

        val State.only: Effect<State, Action> get() = Effect.WithAction(this)

        operator fun State.plus(action: Action?): Effect<State, Action> = Effect.WithAction(this, action)

        infix fun State.sideEffect(action: Action?): Effect<State, Action> = Effect.WithAction(this, action)

        fun State.result(): Effect<State, Action> = Effect.WithAction(this)

        fun State.resultWithEvent(action: Action): Effect<State, Action> = Effect.WithAction(this, action)

        fun State.unexpected(change: Change): Nothing =
            error("Unexpected $change in $this")
    }
}

internal class DefaultCompositeKnot<State : Any>(
    initialState: State,
    private val stateWatchers: List<(State) -> Unit>,
    private val changeWatchers: List<(Any) -> Unit>,
    private val actionWatchers: List<(Any) -> Unit>,
) : CompositeKnot<State> {
    private val engine = KnotEngine<State, Any, Any>(initialState)
    private val reducers = LinkedHashMap<Class<*>, State.(Any) -> Effect<State, Any>>()
    private val performers = mutableListOf<(Observable<Any>) -> Observable<out Any>>()
    private val sources = mutableListOf<() -> Observable<out Any>>()
    private val primeActionWatchers = mutableListOf<(Any) -> Unit>()
    private var composed = false

    override val state: Observable<State> = engine.stateSubject.hide()
    override val change: Consumer<Any> = Consumer { engine.changeSubject.onNext(it) }

    @Suppress("UNCHECKED_CAST")
    override fun <Change : Any, Action : Any> registerPrime(block: PrimeBuilder<State, Change, Action>.() -> Unit) {
        check(!composed) { "registerPrime after compose()" }
        val prime = PrimeBuilder<State, Change, Action>().also(block)
        prime.changesBuilder.reducers.forEach { (type, reducer) ->
            reducers[type] = reducer as State.(Any) -> Effect<State, Any>
        }
        prime.actionsBuilder.performers.forEach { performer ->
            performers += { actions -> performer(actions as Observable<Action>) }
        }
        prime.actionsBuilder.watchers.forEach { watcher -> primeActionWatchers += { watcher(it as Action) } }
        sources += prime.eventsBuilder.sources
    }

    override fun compose() {
        check(!composed) { "compose() called twice" }
        composed = true
        engine.start(
            reducer = { state, change -> state.reducerFor(change).invoke(state, change) },
            performers = performers,
            sources = sources,
            stateWatchers = stateWatchers,
            changeWatchers = changeWatchers,
            actionWatchers = actionWatchers + primeActionWatchers,
        )
    }

    /**
     * knot3 looks a reducer up by the change's exact class and fails if none is registered for it.
     * This stub then falls back to the first reducer, in registration order, whose type is a
     * supertype of the change.
     */
    private fun State.reducerFor(change: Any): State.(Any) -> Effect<State, Any> =
        reducers[change.javaClass]
            ?: reducers.entries.firstOrNull { it.key.isInstance(change) }?.value
            ?: error("No reducer for $change in $this")

    override fun dispose() = engine.dispose()

    override fun isDisposed(): Boolean = engine.isDisposed
}
