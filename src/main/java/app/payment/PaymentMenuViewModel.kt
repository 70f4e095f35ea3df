/*
 * Drives the payment menu screen through a knot store whose state is a UiState that starts in
 * Loading. Load changes enter from the store's initial event, from Retry clicks and from reload().
 * The reducer turns a Load change into a SubmitRequest action. That action is bridged from Rx into
 * a coroutine Flow that fetches the payment items and feeds Load.Success or Load.Failure back into
 * the reducer. Clicks and failure errors become one-shot MenuEvents on a shared Signaler, which
 * the per-type streams filter for the screen.
 */
package app.payment

import signals.Signaler
import outcome.Result2
import dispatch.AppDispatchers
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import app.dialogs.RideFilterType
import app.payment2.MoneyFormatter
import de.halfbit.knot3.KnotBuilder.ChangesBuilder
import knot.ActionsBuilder
import knot.ClassActionBinding
import knot.ClassEffectBinding
import knot.EventsBuilder
import knot.FeatureBuilder
import knot.StateBuilder
import knot.StoreFactory
import knot.action
import knot.effect
import knot.initial
import knot.inputs
import knot.stateOnly
import knot.stateWithEffect
import io.reactivex.rxjava3.core.Observable
import flow.logKnotEvents
import api.ApiOutcomes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PaymentMenuViewModel(
    private val getPaymentMenuItemsAction: PaymentItemsProvider,
    private val formatMoneyAction: MoneyFormatter,
) : ViewModelBase() {
    /**
     * One-shot UI events; every navigation stream and the FocusChange effect share this single
     * emitter.
     */
    private val events = Signaler.create<MenuEvent>()
    /**
     * configureStore runs once, here, while the view model is being constructed.
     */
    private val store = StoreFactory.create<UiState, PaymentItemsState, MenuAction>(::configureStore)

    /**
     * Each navigation stream keeps only its own event type and maps it to Unit, so subscribers
     * learn only that the event happened.
     */
    override val alphaStream get() = events
        .ofType(MenuEvent.BuyCredits::class.java)
        .map(::ignoreAlphaEvent)
    override val betaStream get() = events
        .ofType(MenuEvent.EnterCode::class.java)
        .map(::ignoreBetaEvent)
    override val gammaStream get() = events
        .ofType(MenuEvent.GoToCards::class.java)
        .map(::ignoreGammaEvent)
    override val deltaStream get() = events
        .ofType(MenuEvent.GoToSelvaTecAccount::class.java)
        .map(::ignoreDeltaEvent)
    override val epsilonStream get() = events
        .ofType(MenuEvent.GoToPasses::class.java)
        .map(::ignoreEpsilonEvent)
    override val zetaStream get() = events
        .ofType(MenuEvent.GoToPaypal::class.java)
        .map(::ignoreZetaEvent)
    override val etaStream get() = events
        .ofType(MenuEvent.GoToSepa::class.java)
        .map(::ignoreEtaEvent)
    /**
     * Unwraps the purchase options that ShowPurchaseOptions passed along.
     */
    override val thetaStream get() = events
        .ofType(MenuEvent.OptionsShown::class.java)
        .map(::extractThetaAction)
    /**
     * Only emits after a load fails with a non-null error, through the FocusChange effect.
     */
    override val iotaStream get() = events
        .ofType(MenuEvent.FilterSelected::class.java)
        .map(::extractIotaValue)

    /**
     * Any state other than Ready shows an empty PaymentItems.
     */
    override val contentStates get() = store.state.map(ContentStateMapper()).distinctUntilChanged()
    /**
     * Loading yields true, Ready yields its isLoading flag, and Failed yields false.
     */
    override val loadingStates get() = store.state.map(LoadingStateFilter()).distinctUntilChanged()

    override fun onClick(clickEvent: PaymentAction) {
        when (clickEvent) {
            // Retry goes through the store, like reload, so the reducer decides whether a request
            // really starts; the other cases never touch the store.
            PaymentAction.Retry -> store.inputs.accept(PaymentItemsState.Load)
            PaymentAction.BuyServiceCredits -> events.emit(MenuEvent.BuyCredits)
            PaymentAction.EnterCode -> events.emit(MenuEvent.EnterCode)
            PaymentAction.GoToCards -> events.emit(MenuEvent.GoToCards)
            PaymentAction.GoToSelvaTecAccount -> events.emit(MenuEvent.GoToSelvaTecAccount)
            PaymentAction.GoToPasses -> events.emit(MenuEvent.GoToPasses)
            PaymentAction.GoToPaypal -> events.emit(MenuEvent.GoToPaypal)
            PaymentAction.GoToSepa -> events.emit(MenuEvent.GoToSepa)
            is PaymentAction.ShowPurchaseOptions -> events.emit(MenuEvent.OptionsShown(clickEvent.options))
        }
    }

    override fun reload() = store.inputs.accept(PaymentItemsState.Load)

    /**
     * Runs as the FocusChange effect and forwards the wrapped event to subscribers of the matching
     * stream.
     */
    private fun performAction(action: MenuAction.FocusChange) {
        events.emit(action.event)
    }

    /**
     * Adapts the store's Rx action stream to a Flow-based performer and converts the result back
     * to an Observable on the app dispatcher.
     */
    private class PerformTransformer(
        private val perform: (Flow<Any?>) -> Flow<Any?>
    ) : (Observable<Any?>) -> Observable<Any?> {
        override fun invoke(observable: Observable<Any?>): Observable<Any?> {
            return transform(observable)
        }

        fun transform(performObservable: Observable<Any?>): Observable<Any?> {
            return perform(performObservable.asFlow()).asObservable(AppDispatchers.dispatcher())
        }
    }

    private fun createFlowPerformer(flow: Flow<Any?>): Flow<Any?> {
        return ActionFlowWrapper(flow, this)
    }

    /**
     * Each SubmitRequest that reaches this wrapper starts one fetch, handled by the inner
     * collector.
     */
    private class ActionFlowWrapper(
        private val flow: Flow<Any?>,
        private val viewModel: PaymentMenuViewModel,
    ) : Flow<Any?> {
        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(ActionFlowCollector(collector, viewModel))
        }

        private class ActionFlowCollector(
            private val downstream: FlowCollector<Any?>,
            private val viewModel: PaymentMenuViewModel,
        ) : FlowCollector<Any?> {
            override suspend fun emit(value: Any?) {
                // Only SubmitRequest is bound to this transformer, so the cast matches what the
                // action binding routes here.
                val action = value as MenuAction.SubmitRequest

                // This suspends until the provider answers. A failure wraps the ApiOutcomes error
                // in RideFilterType.ApiError, and a success builds the items with the money
                // formatter.
                val output = when (val result = viewModel.getPaymentMenuItemsAction.loadPaymentItems()) {
                    is Result2.ActionOutcomeFailure<*> -> PaymentItemsState.Load.Failure(
                        error = (result.value as ApiOutcomes)
                            .error
                            .let(RideFilterType::ApiError),
                    )

                    is Result2.ActionOutcomeSuccess<*> -> PaymentItemsState.Load.Success(
                        items = (result.value as PaymentItemsProvider.ItemsData)
                            .createState(viewModel.formatMoneyAction),
                    )
                }

                // The emitted Load.Success or Load.Failure goes back into the reducer as a change.
                downstream.emit(output)
            }
        }
    }

    private class ContentStateMapper : (UiState) -> PaymentItems {
        override fun invoke(value: UiState) = (value as? UiState.Ready)?.items ?: PaymentItems()
    }

    private class LoadingStateFilter : (UiState) -> Boolean {
        override fun invoke(value: UiState) = value is UiState.Loading || (value is UiState.Ready && value.isLoading)
    }

    /**
     * Registers, in order, event logging under the tag Payments, the initial state, the reducer,
     * the action bindings and the initial events.
     */
    private fun configureStore(builder: FeatureBuilder<UiState, PaymentItemsState, MenuAction>) {
        builder.logKnotEvents("Payments")
        builder.state(setInitialState())
        builder.changes(configureChanges())
        builder.actions { configureActions(this) }
        builder.events(setInitialEvents())
    }

    private fun configureActions(builder: ActionsBuilder<PaymentItemsState, MenuAction>) = with(builder) {
        // The FocusChange effect is handled in place, and nothing is emitted back to the store.
        effect(ClassEffectBinding(MenuAction.FocusChange::class.java, ::performAction))

        // SubmitRequest is handled asynchronously, and its result becomes a new change.
        action(
            ClassActionBinding(
                MenuAction.SubmitRequest::class.java,
                PerformTransformer(perform = ::createFlowPerformer)
            )
        )
    }

    private companion object {
        fun ignoreAlphaEvent(it: MenuEvent.BuyCredits) {}
        fun ignoreBetaEvent(it: MenuEvent.EnterCode) {}
        fun ignoreGammaEvent(it: MenuEvent.GoToCards) {}
        fun ignoreDeltaEvent(it: MenuEvent.GoToSelvaTecAccount) {}
        fun ignoreEpsilonEvent(it: MenuEvent.GoToPasses) {}
        fun ignoreZetaEvent(it: MenuEvent.GoToPaypal) {}
        fun ignoreEtaEvent(it: MenuEvent.GoToSepa) {}
        fun extractThetaAction(it: MenuEvent.OptionsShown) = it.options
        fun extractIotaValue(it: MenuEvent.FilterSelected) = it.filter

        fun setInitialState(): StateBuilder<UiState>.() -> Unit = { initial(UiState.Loading) }

        fun configureChanges(): ChangesBuilder<UiState, PaymentItemsState, MenuAction>.() -> Unit = {
            reduce { change -> reduceChange(this, change) }
        }

        /**
         * Loading + Load keeps Loading and submits. Failed + Load returns to Loading and submits.
         * Ready(isLoading=false) + Load becomes Ready(isLoading=true) and submits.
         * Ready(isLoading=true) + Load keeps the same state with a null effect. Success always
         * replaces the state with Ready holding the new items.
         */
        fun ChangesBuilder<UiState, PaymentItemsState, MenuAction>.reduceChange(
            state: UiState,
            change: PaymentItemsState,
        ) = when (change) {
            is PaymentItemsState.Load -> when (state) {
                // Keeping Loading still submits, which is how the initial Load event triggers the
                // first fetch.
                UiState.Loading -> stateWithEffect(state, MenuAction.SubmitRequest)
                UiState.Failed -> stateWithEffect(UiState.Loading, MenuAction.SubmitRequest)
                // A new request is only started when none is running yet.
                is UiState.Ready -> state
                    .copy(isLoading = true)
                    .let { stateWithEffect(it, MenuAction.SubmitRequest.takeUnless { state.isLoading }) }
            }

            is PaymentItemsState.Load.Success -> stateOnly(UiState.Ready(change.items))
            is PaymentItemsState.Load.Failure -> change
                .error
                .let { stateWithEffect(UiState.Failed, it?.let { error -> MenuAction.FocusChange(MenuEvent.FilterSelected(error)) }) }
        }

        /**
         * As soon as the store starts, a single Load change enters it, so the first fetch needs no
         * call from the screen.
         */
        fun setInitialEvents(): EventsBuilder<PaymentItemsState>.() -> Unit = { initial { createInitialEvent() } }

        fun createInitialEvent(): Observable<PaymentItemsState> {
            return Observable.just(PaymentItemsState.Load)
        }
    }
}
