/*
 * Bridges reporting and listening: each reported message is offered to the one stream that events
 * exposes to listeners.
 */
package contact.selvatec

import events.ChannelFactory
import events.EventStream
import events.MutableEventStream

class SupportNotifierImpl : SupportNotifier, SupportEventSource {

    private val mutableEvents: MutableEventStream<String> = ChannelFactory.create(1)

    override val events: EventStream<String> = mutableEvents

    override fun report(message: String) {
        mutableEvents.offer(message)
    }
}
