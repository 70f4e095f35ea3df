/*
 * Wraps the request flow so that each collection sends every request through a new
 * MappedCollector, which turns requests into outcome changes using the given store.
 */
package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import registration.RegistrationChange
import tracking.UserStoreProvider

class MappedFlow(
    private val flow: Flow<RegistrationChange.FieldChange>,
    private val store: UserStoreProvider,
) : Flow<MissingEmailState.Change> {

    override suspend fun collect(collector: FlowCollector<MissingEmailState.Change>) {
        flow.collect(MappedCollector(collector, store))
    }
}
