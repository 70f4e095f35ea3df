/*
 * Converts the incoming Observable into a Flow, applies the function, and turns the result back
 * into an Observable on Dispatchers.Unconfined, so no thread switch is added.
 */
package creditcards

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow as g_2
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import io.reactivex.rxjava3.core.Observable as o_2

// Runs a flow-based perform function on an observable action stream.
internal class PerformFunctionAdapter(private val function: (g_2<Any>) -> g_2<Any>) : (o_2<Any>) -> o_2<Any> {
    override fun invoke(performObservable: o_2<Any>): o_2<Any> = function(performObservable.asFlow()).asObservable(Dispatchers.Unconfined)
}
