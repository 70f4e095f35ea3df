/*
 * Adapts a Flow transformation into an RxJava Observable transformer. The input is turned into a
 * Flow, mapped, and turned back into an Observable on Dispatchers.Unconfined.
 */
package app.flow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import io.reactivex.rxjava3.core.Observable as o_2
import kotlinx.coroutines.flow.Flow

class PerformMapper<A : Any, C : Any>(
    private val mapper: (Flow<A>) -> Flow<C>,
) : (o_2<A>) -> o_2<C> {

    override fun invoke(observable: o_2<A>): o_2<C> =
        observable.asFlow().run(mapper).asObservable(Dispatchers.Unconfined)
}
