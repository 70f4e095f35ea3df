/*
 * Emits a countdown flow of one Tick per second followed by Finished.
 */
package auth

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CountdownSource :
    Action {

    override fun countdown(
        timeInSeconds: Int,
    ): Flow<Action.Event> = flow {
        // Emits one tick per second, then the final event
        if (timeInSeconds > 0) {
            // For 3 the flow emits Tick(3), Tick(2) and Tick(1), one second apart, then Finished
            // one second later. Zero or a negative value emits Finished at once.
            for (i in timeInSeconds downTo 1) {
                emit(Action.Event.Tick(i))
                delay(1000L)
            }
        }
        emit(Action.Event.Finished)
    }
}
