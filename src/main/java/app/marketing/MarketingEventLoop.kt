package app.marketing

import adapter.MessageCenterListener

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onEach

/**
 * [ActionScope] and [MessageCenterListener] backed by a shared flow that replays its latest event
 * until that event has been seen once.
 */
class MarketingEventLoop : ActionScope, MessageCenterListener {

    // Keeps the latest event for a collector that subscribes later
    private val channel = MutableSharedFlow<String>(replay = 1)

    /**
     * The events of [channel]; the replay cache is cleared as soon as an event passes through
     */
    private val job = channel
        .onEach {
            // Clear the cache once an event has passed through, so a collector that subscribes
            // later does not receive it again.
            channel.resetReplayCache()
        }

    override val flow: Flow<String>
        get() = job

    override fun onShowMessageCenter(messageId: String) {
        channel.tryEmit(messageId)
    }
}
