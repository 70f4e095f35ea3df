package app.announcement

/** The ride being created was cancelled at the backend. */
internal class MissingEmailState private constructor() {
    companion object {
        val instance = MissingEmailState()
    }
}

/** The changes that end a cancellation of the ride being created; only this package makes them. */
object DismissEvent {
    abstract class ConstructorGuard internal constructor()
}
