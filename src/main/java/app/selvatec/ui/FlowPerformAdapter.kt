package app.selvatec.ui

import Ng.a0_2
import Vg.f_2
import dg.o_2
import kotlinx.coroutines.flow.Flow

/**
 * Runs a Flow-based transformer on an Observable stream of actions.
 */
internal class FlowPerformAdapter(private val block: (Flow<RegistrationChange.SubmitRequest>) -> Flow<SelvaTecChange>) :
    (o_2<RegistrationChange.SubmitRequest>) -> o_2<SelvaTecChange> {
    /**
     * The block is called once per invoke, with the wrapped upstream as its only input.
     */
    override fun invoke(upstream: o_2<RegistrationChange.SubmitRequest>): o_2<SelvaTecChange> {
        return f_2.d(block(f_2.b(upstream)), a0_2.d())
    }
}
