package creditcards

import Ng.a0_2
import Qg.g_2
import Vg.b
import Vg.d
import dg.o_2

// Runs a flow-based perform function on an observable action stream.
internal class PerformFunctionAdapter(private val function: (g_2) -> g_2) : (o_2) -> o_2 {
    /**
     * Wraps the flow function so configureActions can register it for SubmitRequest.
     */
    override fun invoke(performObservable: o_2): o_2 = function(performObservable.b()).d(a0_2.d())
}
