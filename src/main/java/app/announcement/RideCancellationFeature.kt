/*
 * Plugs ride-cancellation handling into a Knot: one action performer for CancelRide and two
 * reducers for the changes it produces. The performer waits one second on the injected dispatcher,
 * calls cancelRide with the ride id and version, and emits MissingEmailState on success or a
 * Failure carrying the error's user message. On MissingEmailState, an active ride's step is
 * replaced with selection content looked up from its current step. On Failure, the message is
 * shown in a snackbar if there is one, and product steps are rebuilt from their own list and
 * selection. The secondary constructor defaults the dispatcher to Dispatchers.Unconfined.
 */
package app.announcement

import app.booking.CancelRideCreationAction
import api.ApiOutcomes
import app.events.Dispatcher
import app.map.CancelRide
import app.map.NoChange
import outcome.Result2
import ride.ProductSelectionContent
import ride.RideEvent
import ride.AreaLookup
import ride.RideStates
import text.UiText
import flow.Feature
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import knot.Knot
import knot.ChangeRegistry
import knot.ChangeBuilder
import de.halfbit.knot3.Effect
import knot.ActionsBuilder
import knot.only
import knot.plus
import knot.register

internal class RideCancellationFeature : Feature<RideEvent>, CancelRideDelegate {

    constructor(
        cancelRideCreationAction: CancelRideCreationAction,
        snackbarEventQueue: Dispatcher<UiText>,
        dispatcher: CoroutineDispatcher
    ) {
        this.cancelRideCreationAction = cancelRideCreationAction
        this.snackbarEventQueue = snackbarEventQueue
        this.dispatcher = dispatcher
    }

    constructor(
        cancelRideCreationAction: CancelRideCreationAction,
        snackbarEventQueue: Dispatcher<UiText>
    ) : this(cancelRideCreationAction, snackbarEventQueue, kotlinx.coroutines.Dispatchers.Unconfined)

    override fun attach(knot: Knot<RideEvent>) {
        // Both the reducers and the action performer are registered in this single registration
        // block.
        knot.registerPrime { configureRegisterPrime(this) }
    }

        private fun configureRegisterPrime(registry: ChangeRegistry<RideEvent, Any, Any>) {
            registry.changes { registerChanges(this) }
            registry.actions { registerActions(this) }
        }

        private fun registerChanges(builder: ChangeBuilder<RideEvent, Any, Any>) {
            // The first lambda argument is the current RideEvent state and the second is the
            // change.
            builder.register(MissingEmailState::class) { event, state ->
                reduceOnState(builder, event, state)
            }
            builder.register(Failure::class) { event, change ->
                reduceOnChange(builder, event, change)
            }
        }

        private fun reduceOnState(
            builder: ChangeBuilder<RideEvent, Any, Any>,
            state: RideEvent,
            change: MissingEmailState
        ): Effect<RideEvent, Any> {
            // A non-active state is kept as it is, paired with NoChange.instance.
            val rideState = state as? RideEvent.ActiveRideState
                ?: return builder.plus(state, NoChange.instance)

            // If findSelectionContent has no result for the current step, defaultSelectionContent
            // supplies the fallback, so the new content is never left empty by this reducer.
            val updatedStep = AreaLookup.findSelectionContent(rideState.step)
                ?: AreaLookup.defaultSelectionContent(rideState.step)

            return builder.only(rideState.copy(content = updatedStep))
        }

        private fun reduceOnChange(
            builder: ChangeBuilder<RideEvent, Any, Any>,
            state: RideEvent,
            change: Failure
        ): Effect<RideEvent, Any> {
            // For a non-active state this returns before the snackbar, so the failure message is
            // not shown in that case.
            val rideState = state as? RideEvent.ActiveRideState
                ?: return builder.only(state)

            // A Failure with a null userMessage changes the step but shows nothing.
            val message = change.userMessage
            if (message != null) {
                snackbarEventQueue.accept(message)
            }

            // Both Loaded and Error steps are rebuilt through updateProducts from their current
            // products and selection. Any other step is kept unchanged.
            val updatedStep = when (val step = rideState.step) {
                is ProductSelectionContent.Products.Loaded -> RideStates.updateProducts(
                    step = step,
                    products = step.products,
                    selectedProduct = step.selectedProduct
                )
                is ProductSelectionContent.Products.Error -> RideStates.updateProducts(
                    step = step,
                    products = step.products,
                    selectedProduct = step.selectedProduct
                )
                else -> step
            }

            return builder.only(rideState.copy(content = updatedStep))
        }

        private fun registerActions(builder: ActionsBuilder<Any, Any>) {
            // The CancelRide stream is turned into a Flow, wrapped so each action runs the cancel
            // call, and turned back into an Observable on Dispatchers.Unconfined.
            builder.perform(
                CancelRide::class.java, { perform ->
                    val base = perform.asFlow().wrapFlowPerform()
                    (base as Flow<Any>).asObservable(kotlinx.coroutines.Dispatchers.Unconfined)
                }
            )
        }

        /**
         * Ties the wrapper to this feature so the collector can reach its dispatcher and cancel
         * action.
         */
        private fun Flow<Any?>.wrapFlowPerform(): Flow<Any?> {
            return CancelRideFlow(this, this@RideCancellationFeature)
        }

        private class CancelRideFlow(
            private val flow: Flow<Any?>,
            private val parent: RideCancellationFeature
        ) : Flow<Any?> {

            override suspend fun collect(collector: FlowCollector<Any?>) {
                // Each upstream item is handed to a collector that maps it to a change before
                // passing it downstream.
                flow.collect(CancelRideFlowCollector(collector, parent))
            }

            private class CancelRideFlowCollector(
                private val collector: FlowCollector<Any?>,
                private val parent: RideCancellationFeature
            ) : FlowCollector<Any?> {

                /**
                 * Collection calls emit one item at a time, so queued CancelRide actions run one
                 * after another, each with its own one-second wait.
                 */
                override suspend fun emit(value: Any?) {
                    val action = value as CancelRide

                    // Waits one second on the injected dispatcher before cancelling.
                    CoroutineScope(parent.dispatcher).async {
                        delay(1000.milliseconds)
                    }.await()

                    val result = parent.cancelRideCreationAction.cancelRide(
                        action.rideId,
                        action.rideVersion
                    )

                    // Both result cases map to exactly one change, so every CancelRide emits
                    // exactly one value downstream.
                    val change = when (result) {
                        is Result2.ActionOutcomeFailure -> {
                            // The failure value is cast to ApiOutcomes so its user-facing message
                            // can be carried in the Failure change.
                            val error = result.value as ApiOutcomes
                            Failure(error.userMessage())
                        }
                        is Result2.ActionOutcomeSuccess -> MissingEmailState.instance
                    }

                    collector.emit(change)
                }
            }
        }

    private val cancelRideCreationAction: CancelRideCreationAction

    private val snackbarEventQueue: Dispatcher<UiText>

    /**
     * Used only for the one-second wait before each cancellation.
     */
    private val dispatcher: CoroutineDispatcher

}
