/*
 * Turns each toggle request into a call to the user store and passes the outcome downstream as a
 * Checked.Success or Checked.Failure change. Each outcome carries the original request instance,
 * so the reducers can match it against the request still pending.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector
import registration.RegistrationChange
import outcome.Result2
import tracking.UserStoreProvider

class MappedCollector(
    private val collector: FlowCollector<MissingEmailState.Change>,
    private val store: UserStoreProvider,
) : FlowCollector<RegistrationChange.FieldChange> {

    override suspend fun emit(value: RegistrationChange.FieldChange) {
        // Requests are handled one at a time, because the upstream emit does not return until this
        // emit returns.
        val response = store.setUserTracking(value.version, value.on)

        val map = when (response) {
            is Result2.ActionOutcomeSuccess -> {
                MissingEmailState.Change.Checked.Success(
                    on = response.value.on,
                    version = response.value.version,
                    action = value,
                )
            }
            is Result2.ActionOutcomeFailure -> {
                MissingEmailState.Change.Checked.Failure(
                    message = response.error.message,
                    action = value,
                )
            }
        }

        collector.emit(map)
    }
}
