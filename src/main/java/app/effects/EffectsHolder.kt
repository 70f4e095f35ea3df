package app.effects

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/** One-off effects of a view model, each delivered once to one collector. */
class EffectsHolder<T> private constructor() {
    private val channel = Channel<T>(Channel.BUFFERED)

    val effects: Flow<T> = channel.receiveAsFlow()

    suspend fun emit(effect: T) = channel.send(effect)

    companion object {
        fun <T> create(): EffectsHolder<T> = EffectsHolder()
    }
}

suspend fun <T> Flow<T>.collectEffects(onEffect: suspend (T) -> Unit) = collect { onEffect(it) }
