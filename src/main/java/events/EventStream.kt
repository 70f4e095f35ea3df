package events

import kotlinx.coroutines.flow.Flow

/** Events delivered once each, to one collector. */
interface EventStream<T> : Flow<T>

interface MutableEventStream<T> : EventStream<T> {
    /** False when the buffer is full and the event is dropped. */
    fun offer(event: T): Boolean
}
