/*
 * Loads privacy data from a flow and folds each result into PrivacyDataState through a knot.
 * attach registers a prime that installs two reducers and one event source. The event source calls
 * getPrivacyDataAction and maps each Result2 to a PrivacyDataResult. A success moves Idle to Data
 * or updates an existing Data. A failure turns only Idle into Error. An Error state stays as it
 * is.
 */
package app.flow

import outcome.Result2
import api.ApiOutcomes
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.ChangeResult
import knot.EventsBuilder
import knot.Knot
import knot.next
import app.privacy.data.GetPrivacyDataAction
import app.privacy.state.PrivacyDataState
import app.privacy.state.PrivacyFlag
import strings.StringRes
import text.UiText
import flow.Feature
import flow.bindFlowSource
import kotlinx.coroutines.flow.map

class PrivacyDataFeature(
    private val getPrivacyDataAction: GetPrivacyDataAction,
) : Feature<PrivacyDataState> {

    override fun attach(knot: Knot<PrivacyDataState>) {
        knot.registerPrime { configureFeature(this@PrivacyDataFeature) }
    }

    private fun ChangeRegistry<PrivacyDataState, Any, Any>.configureFeature(feature: PrivacyDataFeature) {
        changes { registerReducers() }
        events { registerEvents(feature) }
    }

    private fun ChangeBuilder<PrivacyDataState, Any, Any>.registerReducers() {
        reduce<PrivacyDataResult.PrivacyDataSuccess> { change -> reduceSuccessChange(this, change) }
        reduce<PrivacyDataResult.PrivacyDataFailure> { change -> reduceFailureChange(this, change) }
    }

    private fun ChangeBuilder<PrivacyDataState, Any, Any>.reduceSuccessChange(
        state: PrivacyDataState,
        change: PrivacyDataResult.PrivacyDataSuccess,
    ): ChangeResult<PrivacyDataState, Any> = when (state) {
        // The first success builds Data. Each nullable flag is wrapped in PrivacyFlag only when
        // present, so a missing value stays null rather than becoming a default flag.
        PrivacyDataState.Idle -> next(
            PrivacyDataState.Data(
                key = change.data.key,
                version = change.data.version,
                label = change.data.label,
                marketing = change.data.marketing?.let { PrivacyFlag(value = it) },
                analytics = change.data.analytics?.let { PrivacyFlag(value = it) },
                thirdParty = change.data.thirdParty?.let { PrivacyFlag(value = it) },
                required = change.data.required,
                enabled = change.data.enabled,
            ),
        )

        is PrivacyDataState.Data -> {
            // Plain fields take the incoming values. The three flags are combined with the stored
            // PrivacyFlag through merge instead of being overwritten.
            val newState = state.copy(
                key = change.data.key,
                version = change.data.version,
                label = change.data.label,
                marketing = state.marketing merge change.data.marketing,
                analytics = state.analytics merge change.data.analytics,
                thirdParty = state.thirdParty merge change.data.thirdParty,
                required = change.data.required,
                enabled = change.data.enabled,
            )
            // When the update changes nothing, the existing instance is passed on instead of the
            // equal copy.
            if (state == newState) next(state) else next(newState)
        }

        is PrivacyDataState.Error -> next(state)
    }

    private fun ChangeBuilder<PrivacyDataState, Any, Any>.reduceFailureChange(
        state: PrivacyDataState,
        change: PrivacyDataResult.PrivacyDataFailure,
    ): ChangeResult<PrivacyDataState, Any> = when (state) {
        // A failure becomes Error only from Idle. Once Data is shown, a later failure keeps it.
        // Error also ignores later successes in reduceSuccessChange.
        PrivacyDataState.Idle -> next(PrivacyDataState.Error(change.message))
        is PrivacyDataState.Data -> next(state)
        is PrivacyDataState.Error -> next(state)
    }

    private fun EventsBuilder<Any>.registerEvents(feature: PrivacyDataFeature) {
        bindFlowSource {
            val flow = feature.getPrivacyDataAction()
            flow.map {
                when (it) {
                    is Result2.ActionOutcomeSuccess -> PrivacyDataResult.PrivacyDataSuccess(it.data)
                    is Result2.ActionOutcomeFailure -> when (it.outcome) {
                        // Offline gets the offline string and Error passes on its own message,
                        // which may be null. Any other outcome falls back to the generic string.
                        ApiOutcomes.Offline -> PrivacyDataResult.PrivacyDataFailure(UiText.fromRes(StringRes.errorOffline))
                        is ApiOutcomes.Error -> PrivacyDataResult.PrivacyDataFailure(it.outcome.message)
                        else -> PrivacyDataResult.PrivacyDataFailure(UiText.fromRes(StringRes.errorGeneric))
                    }
                }
            }
        }
    }

    sealed class PrivacyDataResult {
        data class PrivacyDataSuccess(
            val data: GetPrivacyDataAction.PrivacyData,
        ) : PrivacyDataResult()

        data class PrivacyDataFailure(val message: UiText?) : PrivacyDataResult()
    }
}
