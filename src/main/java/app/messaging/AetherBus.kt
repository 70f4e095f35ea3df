package app.messaging

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/** One-off messages: each one is delivered once, to one collector, and kept until collected. */
class AetherBus<T> private constructor() {
    private val channel = Channel<T>(Channel.UNLIMITED)

    suspend fun emit(value: T) = channel.send(value)

    fun asFlow(): Flow<T> = channel.receiveAsFlow()

    companion object {
        fun <T> create(): AetherBus<T> = AetherBus()
    }
}
