/*
 * Exposes the dispatcher's observed navigation events as the delegate's event stream.
 */
package app.announcement

import app.events.Dispatcher

class NavigationEventsSource(
    navigationEvents: Dispatcher<Any>
) : NavigateDelegate {
    override val events = navigationEvents.observe()
}
