/*
 * Wraps a coroutine channel of the given capacity as a mutable event stream whose collectors
 * receive from that channel.
 */
package events

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.receiveAsFlow

object ChannelFactory {
    fun <T> create(capacity: Int): MutableEventStream<T> = ChannelEventStream(Channel(capacity))

    private class ChannelEventStream<T>(private val channel: Channel<T>) : MutableEventStream<T> {
        private val flow = channel.receiveAsFlow()

        // Returns false when trySend fails: the buffer is full, or at capacity 0 no receiver is
        // waiting.
        override fun offer(event: T): Boolean = channel.trySend(event).isSuccess

        override suspend fun collect(collector: FlowCollector<T>) = flow.collect(collector)
    }
}
