/*
 * Runs a one-time grant-or-decline choice through a Knot state machine. grant() and decline() send
 * requests into the store. Its reducer moves InitialDecision to SendingDecision and starts an
 * action that writes the flag through the ToggleSource. The action turns the Result2 into
 * Completed or Failed. A failure returns the state to InitialDecision and puts the original choice
 * back on eventStream, and handleEvent maps that event back into a request. events fires on
 * completion, and distinctState follows whether a send is in progress.
 */
package marketing.primer

import app.coroutines.callbacks.ToggleSource
import com.jakewharton.rxrelay3.PublishRelay
import de.halfbit.knot3.Knot
import de.halfbit.knot3.knot
import flow.flowPerform
import flow.logKnotEvents
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlinx.coroutines.flow.map
import outcome.Result2

public class MarketingPrimerPresenter public constructor(
    setInitialUserMarketingValuesAction: ToggleSource
) : BasePresenter() {

    private val eventSubject: PublishRelay<PrimerEvent> = PublishRelay.create()

    private val store: Knot<DecisionState, AppComponent> = knot<DecisionState, AppComponent, RegistrationChange> {
        logKnotEvents("MarketingPrimer")

        state {
            initial = DecisionState.InitialDecision
        }

        changes {
            reduce { change ->
                when (change) {
                    // A grant starts the send by emitting FocusChange. A second grant or decline
                    // while SendingDecision is ignored, so one send runs at a time. A request
                    // after completion is reported as unexpected.
                    AppComponent.GrantRequest -> when (this) {
                        DecisionState.InitialDecision ->
                            DecisionState.SendingDecision + RegistrationChange.FocusChange
                        DecisionState.SendingDecision -> only
                        DecisionState.CompleteDecision -> unexpected(change)
                    }
                    AppComponent.DeclineRequest -> when (this) {
                        DecisionState.InitialDecision ->
                            DecisionState.SendingDecision + RegistrationChange.SubmitRequest
                        DecisionState.SendingDecision -> only
                        DecisionState.CompleteDecision -> unexpected(change)
                    }
                    // Completed and Failed are accepted only in SendingDecision, because only the
                    // actions below produce them.
                    AppComponent.Completed -> when (this) {
                        DecisionState.SendingDecision -> DecisionState.CompleteDecision.only
                        else -> unexpected(change)
                    }
                    is AppComponent.Failed -> when (this) {
                        // A failure resets the state so the user can choose again, and it carries
                        // the failed request forward. For example, Failed(GrantRequest) becomes
                        // FieldEdit(GrantRequest).
                        DecisionState.SendingDecision ->
                            DecisionState.InitialDecision + RegistrationChange.FieldEdit(change.msg)
                        else -> unexpected(change)
                    }
                }
            }
        }

        actions {
            flowPerform<RegistrationChange.FocusChange> {
                map {
                    // A grant writes true. A failure is tagged with GrantRequest so the watcher
                    // below knows which choice failed.
                    val resultAssist = setInitialValuesAction.updateFlag(true)
                    val result: AppComponent =
                        when (resultAssist) {
                            is Result2.ActionOutcomeFailure -> {
                                AppComponent.Failed(AppComponent.GrantRequest)
                            }
                            is Result2.ActionOutcomeSuccess -> {
                                AppComponent.Completed
                            }
                        }
                    result
                }
            }

            flowPerform<RegistrationChange.SubmitRequest> {
                map {
                    // A decline writes false and maps the result the same way, tagged with
                    // DeclineRequest.
                    val resultAssist = setInitialValuesAction.updateFlag(false)
                    val result: AppComponent =
                        when (resultAssist) {
                            is Result2.ActionOutcomeFailure -> {
                                AppComponent.Failed(AppComponent.DeclineRequest)
                            }
                            is Result2.ActionOutcomeSuccess -> {
                                AppComponent.Completed
                            }
                        }
                    result
                }
            }

            // Turns a failed request back into its PrimerEvent, so a failed grant emits Grant on
            // eventStream. Any other value emits nothing.
            watch<RegistrationChange.FieldEdit> {
                when (it.value) {
                    AppComponent.GrantRequest -> eventSubject.accept(PrimerEvent.Decision.Grant)
                    AppComponent.DeclineRequest -> eventSubject.accept(PrimerEvent.Decision.Decline)
                    else -> { }
                }
            }

        }
    }.also { store ->
        owner += store
    }

    private val setInitialValuesAction: ToggleSource = setInitialUserMarketingValuesAction

    /**
     * Emits Unit each time the state stream delivers CompleteDecision.
     */
    override val events: Observable<Unit> =
        store.state
            .ofType<DecisionState.CompleteDecision>()
            .map { }

    override val eventStream: Observable<out PrimerEvent> = eventSubject

    // Emits whether no decision is currently being sent.
    override val distinctState: Observable<Boolean> =
        store.state
            .map { it != DecisionState.SendingDecision }
            .distinctUntilChanged()

    override fun grant() {
        store.change.accept(AppComponent.GrantRequest)
    }

    override fun decline() {
        store.change.accept(AppComponent.DeclineRequest)
    }

    /**
     * Maps an incoming event to the same request that grant() or decline() sends, such as an event
     * re-emitted after a failure.
     */
    override fun handleEvent(event: PrimerEvent) {
        val action: AppComponent = when (event) {
            PrimerEvent.Decision.Grant ->  AppComponent.GrantRequest
            PrimerEvent.Decision.Decline -> AppComponent.DeclineRequest
        }
        store.change.accept(action)
    }
}
