/*
 * Adapts a Flow-based transformer into the Observable-to-Observable function that a Knot perform
 * binding takes, so coroutine code can turn load events into actions.
 */
package app.tipping

import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable

/** Runs a flow-based transformer on an observable stream of actions. */
class PerformMapper(private val mapper: (Flow<TipEvent.LoadInitialTipData>) -> Flow<TipAction>) :
    (Observable<TipEvent.LoadInitialTipData>) -> Observable<TipAction> {

    override fun invoke(perform: Observable<TipEvent.LoadInitialTipData>): Observable<TipAction> {
        // Events are bridged into a Flow, and the mapped actions are bridged back into an
        // Observable that collects the flow on Dispatchers.IO each time it is subscribed.
        return perform.asFlow()
            .let {
                mapper(it)
            }
            .asObservable(Dispatchers.IO)
    }
}
