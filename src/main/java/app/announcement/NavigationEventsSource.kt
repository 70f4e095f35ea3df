package app.announcement

import dispatch.Dispatcher

/**
 * Passes the dispatcher's events through unchanged as the navigation event stream.
 */
class NavigationEventsSource(
    navigationEvents: Dispatcher
) : NavigateDelegate {
    override val events = navigationEvents.observe()
}
