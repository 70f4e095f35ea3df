package route

import geo.Area
import place.Locatable

/** A field of a route request, filled with a value (a place or a time). */
sealed class RouteField {
    data class LocatableItem<T>(val value: T) : RouteField()
}

/** The map point a field is filled with, if any. */
fun RouteField.toLocatable(): Locatable? =
    ((this as? RouteField.LocatableItem<*>)?.value as? Area)?.let { Locatable.LocatablePoint(it.latitude, it.longitude) }
