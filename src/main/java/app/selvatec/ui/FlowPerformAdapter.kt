/*
 * Converts the upstream Observable to a Flow, passes it through block, and converts the result
 * back with Dispatchers.Unconfined. As a result, collection starts on the subscribing thread
 * rather than on a dispatcher of its own.
 */
package app.selvatec.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import io.reactivex.rxjava3.core.Observable as o_2
import kotlinx.coroutines.flow.Flow

/**
 * Runs a Flow-based transformer on an Observable stream of actions.
 */
internal class FlowPerformAdapter(private val block: (Flow<RegistrationChange.SubmitRequest>) -> Flow<SelvaTecChange>) :
    (o_2<RegistrationChange.SubmitRequest>) -> o_2<SelvaTecChange> {
    override fun invoke(upstream: o_2<RegistrationChange.SubmitRequest>): o_2<SelvaTecChange> {
        return block(upstream.asFlow()).asObservable(Dispatchers.Unconfined)
    }
}
