/*
 * Defines the base of logged events: a name, a screen-view flag and fixed parameters.
 * AnalyticsEventWithData adds parameters supplied at call time.
 */
package app.tracking.events

abstract class AnalyticsEvent(
    val name: String,
    val isScreenView: Boolean = false,
    val parameters: List<EventParameter> = emptyList(),
)

open class EventParameter(
    val name: String,
    val value: Any?,
)

class AnalyticsEventWithData(
    event: AnalyticsEvent,
    data: List<EventParameter>,
) {
    val name: String = event.name
    val isScreenView: Boolean = event.isScreenView
    /**
     * Fixed parameters come first, then data; duplicate names are kept, not merged.
     */
    val parameters: List<EventParameter> = event.parameters + data
}
