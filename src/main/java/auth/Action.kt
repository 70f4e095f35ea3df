/*
 * Declares a seconds countdown as a flow of Tick and Finished events.
 */
package auth

import kotlinx.coroutines.flow.Flow

interface Action {
    fun countdown(timeInSeconds: Int): Flow<Event>

    sealed class Event {
        data class Tick(val secondsLeft: Int) : Event()
        data object Finished : Event()
    }
}
