package app.flow

import Ng.a0_2
import Vg.f_2
import dg.o_2
import kotlinx.coroutines.flow.Flow

/**
 * Lets a Flow-to-Flow mapper be used as a function over o_2 values.
 */
class PerformMapper<A : Any, C : Any>(
    private val mapper: (Flow<A>) -> Flow<C>,
) : (o_2<A>) -> o_2<C> {

    override fun invoke(observable: o_2<A>): o_2<C> =
        f_2.d(f_2.b(observable).run(mapper), a0_2.d())
}
