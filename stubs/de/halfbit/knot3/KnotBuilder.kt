// Stand-in for the knot3 library (de.halfbit.knot3), which no registry here serves.
package de.halfbit.knot3

import io.reactivex.rxjava3.core.Observable

typealias ChangesBuilder<State, Change, Action> = KnotBuilder.ChangesBuilder<State, Change, Action>

/**
 * Unlike knot3, this builder has no intercept hooks in its changes or actions blocks. Changes,
 * actions and states reach the given functions unchanged.
 */
class KnotBuilder<State : Any, Change : Any, Action : Any> internal constructor() {
    private val stateBuilder = StateBuilder<State>()
    private val changesBuilder = ChangesBuilder<State, Change, Action>()
    private val actionsBuilder = ActionsBuilder<Change, Action>()
    private val eventsBuilder = EventsBuilder<Change>()

    fun state(block: StateBuilder<State>.() -> Unit) = stateBuilder.block()

    fun changes(block: ChangesBuilder<State, Change, Action>.() -> Unit) = changesBuilder.block()

    fun actions(block: ActionsBuilder<Change, Action>.() -> Unit) = actionsBuilder.block()

    fun events(block: EventsBuilder<Change>.() -> Unit) = eventsBuilder.block()

    internal fun build(): Knot<State, Change> {
        val reducer = checkNotNull(changesBuilder.reducer) { "changes { reduce { } } is required" }
        val engine = KnotEngine<State, Change, Action>(stateBuilder.requireInitial())
        engine.start(
            reducer = { state, change -> state.reducer(change) },
            performers = actionsBuilder.performers,
            sources = eventsBuilder.sources,
            stateWatchers = stateBuilder.watchers,
            changeWatchers = changesBuilder.watchers,
            actionWatchers = actionsBuilder.watchers,
        )
        return DefaultKnot(engine)
    }

    class ChangesBuilder<State : Any, Change : Any, Action : Any> internal constructor() {
        internal var reducer: (State.(Change) -> Effect<State, Action>)? = null
        internal val watchers = mutableListOf<(Change) -> Unit>()

        fun reduce(reducer: State.(change: Change) -> Effect<State, Action>) {
            this.reducer = reducer
        }

        fun watchAll(watcher: (Change) -> Unit) {
            watchers += watcher
        }

        val State.only: Effect<State, Action> get() = Effect.WithAction(this)

        operator fun State.plus(action: Action?): Effect<State, Action> = Effect.WithAction(this, action)

        fun State.unexpected(change: Change): Nothing =
            error("Unexpected $change in $this")
    }
}

class StateBuilder<State : Any> internal constructor() {
    var initial: State? = null
    internal val watchers = mutableListOf<(State) -> Unit>()

    fun watchAll(watcher: (State) -> Unit) {
        watchers += watcher
    }

    internal fun requireInitial(): State = checkNotNull(initial) { "state { initial = ... } is required" }
}

class ActionsBuilder<Change : Any, Action : Any> internal constructor() {
    internal val performers = mutableListOf<(Observable<Action>) -> Observable<out Change>>()
    internal val watchers = mutableListOf<(Action) -> Unit>()

    inline fun <reified A : Action> perform(noinline transformer: Observable<A>.() -> Observable<out Change>) =
        perform(A::class.java, transformer)

    inline fun <reified A : Action> watch(noinline watcher: (A) -> Unit) = watch(A::class.java, watcher)

    inline fun <reified A : Action> bind(noinline watcher: (A) -> Unit) = watch(A::class.java, watcher)

    fun watchAll(watcher: (Action) -> Unit) {
        watchers += watcher
    }

    fun <A : Action> perform(type: Class<A>, performer: (Observable<A>) -> Observable<out Change>) {
        performers += { actions -> performer(actions.ofType(type)) }
    }

    fun <A : Action> watch(type: Class<A>, watcher: (A) -> Unit) {
        watchers += { action -> if (type.isInstance(action)) watcher(type.cast(action)!!) }
    }
}

class EventsBuilder<Change : Any> internal constructor() {
    internal val sources = mutableListOf<() -> Observable<out Change>>()

    fun source(source: () -> Observable<out Change>) {
        sources += source
    }
}
