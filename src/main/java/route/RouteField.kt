package route

/** A field of a route request, filled with a value (a place or a time). */
sealed class RouteField {
    data class LocatableItem<T>(val value: T) : RouteField()
}
