package flow

import de.halfbit.knot3.EventsBuilder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.rxMaybe

/**
 * Bind a cold [Flow] or [StateFlow] to an [EventsBuilder]
 */
fun <Change : Any> EventsBuilder<Change>.bindFlowSource(
    flowSource: () -> Flow<Change>
) {
    source {
        // Unconfined runs the flow on whatever thread subscribes or resumes it, with no dispatch
        // hop.
        flowSource().asObservable(Dispatchers.Unconfined)
    }
}

/**
 * Bind the result of a suspending call to an [EventsBuilder]; a cancelled call emits nothing.
 */
fun <Change : Any> EventsBuilder<Change>.bindSuspendSource(
    suspendSource: suspend () -> Change?
) {
    source {
        rxMaybe(Dispatchers.Unconfined) {
            try {
                suspendSource()
            } catch (t: CancellationException) {
                null
            }
        }
            .toObservable()
    }
}
