package dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The coroutine dispatchers the app's Rx bridges and server calls run on. */
object AppDispatchers {

    val io: CoroutineDispatcher
        get() = Dispatchers.IO

    /** Runs the Flow side of an Rx bridge in the thread that delivers to it. */
    fun dispatcher(): CoroutineDispatcher = Dispatchers.Unconfined

    fun performDispatcher(): CoroutineDispatcher = dispatcher()
}
