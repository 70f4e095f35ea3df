/*
 * Keeps the active ride in the knot state in step with live updates from the RideObserver. The
 * events side watches the state stream, takes the product and ride id from an active content and
 * observes that id, turning each update into a RideAction.UpdateRide. The changes side merges that
 * action by branching on the ProductSelectionContent subtype: it either resets the content with an
 * UpdateEffect, keeps the state, or stores the new RideModel.
 */
package app.announcement

import ride.RideStates
import ride.resetContent
import app.di.PaymentMethodsState
import app.di.toFareState
import app.di.toRideModel
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.ChangeResult
import knot.EventsBuilder
import knot.Knot
import com.dormeria.lib.api.models.ApiProduct
import io.reactivex.rxjava3.core.ObservableSource
import flow.Feature
import de.halfbit.knot3.Effect
import app.fare.FareState
import ride.RideEvent
import ride.RideEvent.ActiveRideState
import app.fare.RideMetadata
import ride.RideModel
import ride.RideStatus
import ride.SolutionKind
import ride.ProductSelectionContent
import ride.isEligible
import ride.lookup
import ridedata.RideObserver
import knot.only
import knot.plus

class RideUpdateFeature(private val rideObserver: RideObserver) : Feature<RideEvent> {
    /**
     * Inside the lambda the receiver is the ChangeRegistry supplied by registerPrime; the knot is
     * passed along so the event source can read its state.
     */
    override fun attach(
        knot: Knot<RideEvent>,
    ) = knot.registerPrime { registerPrimeFeature(knot, this) }

    private fun registerPrimeFeature(knot: Knot<RideEvent>, changeRegistry: ChangeRegistry<RideEvent, Any, Any>) {
        changeRegistry.changes { registerChanges(this) }
        changeRegistry.events { registerEvents(knot, this) }
    }

    private fun registerEvents(
        knot: Knot<RideEvent>,
        events: EventsBuilder<Any>,
    ) = events.source {
        // Only Loaded or OfferedState content passes. States that isSameRideState counts as equal
        // are dropped, so a change keeping both content type and ride id does not restart the
        // observation; switchMap ends the previous subscription when a new pair arrives.
        knot.state
            .ofType(ActiveRideState::class.java)
            .filter { isActiveRide(it) }
            .distinctUntilChanged { previousState, newState ->
                isSameRideState(previousState, newState)
            }
            .map(::toRideIdPair)
            .switchMap(::observeRideUpdates)
    }

    private fun observeRideUpdates(
        pair: Pair<ApiProduct, String?>,
    ): ObservableSource<RideAction.UpdateRide> {
        // The product is captured with the id, so every update is converted with the product
        // selected when this observation began.
        val (selectedProduct, maybeRideId) = pair

        // The filter upstream limits content to the kinds rideId() reads, so null here comes from
        // the content's own id; requireNotNull then throws IllegalArgumentException.
        val rideId = requireNotNull(maybeRideId) {
            "Cannot observe ride because ride ID is null - an unexpected value"
        }

        return rideObserver
            .observe(rideId)
            .map { solutionUpdate ->
                RideAction.UpdateRide(solutionUpdate.toRideModel(selectedProduct))
            }
    }

    /**
     * Pairs the state's product with the ride id read from its content.
     */
    private fun toRideIdPair(state: ActiveRideState) = state.product to state.content.rideId()

    private fun isActiveRide(state: ActiveRideState) =
        state.content is ProductSelectionContent.Loaded ||
            state.content is ProductSelectionContent.OfferedState

    private fun isSameRideState(
        previousState: ActiveRideState,
        newState: ActiveRideState,
    ) = previousState.content.type == newState.content.type &&
        previousState.content.rideId() == newState.content.rideId()

    private fun registerChanges(
        changeRegistry: ChangeBuilder<RideEvent, Any, Any>,
    ) {
        changeRegistry
            .c<RideAction.UpdateRide>(
                action = RideAction.UpdateRide::class,
                updateModel = { action -> updateModel(changeRegistry, this, action) },
            )
    }

    /**
     * Only an ActiveRideState is merged; any other event goes back in Effect.WithAction with null
     * as its second argument.
     */
    private fun updateModel(
        changeRegistry: ChangeBuilder<RideEvent, Any, Any>,
        event: RideEvent,
        action: RideAction.UpdateRide,
    ): ChangeResult<RideEvent, Any> = when (event) {
        is ActiveRideState -> event.content.withRideData(changeRegistry, event, action)
        else -> Effect.WithAction(event, null)
    }

    /**
     * Every reset path checks shouldReplaceRide first and returns resetContent plus
     * UpdateEffect.create(action); Unavailable, OfferedState.Loading and any unlisted subtype keep
     * the state unchanged.
     */
    private fun ProductSelectionContent.withRideData(
        changeRegistry: ChangeBuilder<RideEvent, Any, Any>,
        loadedRideState: ActiveRideState,
        action: RideAction.UpdateRide,
    ): ChangeResult<RideEvent, Any> = when (this) {
        is ProductSelectionContent.Loaded.Ready -> {
            when {
                // With oldRideModel null, lostRideOptions is always false, so only a pending offer
                // or a stale ride resets Ready content.
                shouldReplaceRide(
                    oldRideModel = null,
                    newRideModel = action.rideData,
                    rideMetadata = snapshot?.metadata,
                ) -> {
                    changeRegistry.plus(
                        model = loadedRideState.copy(content = resetContent(loadedRideState.content)),
                        effect = UpdateEffect.create(action),
                    )
                }

                // An update that is not a fixed choice and has no solutions carries nothing to
                // merge.
                action.rideData.kind !is SolutionKind.Chosen.Fixed && action.rideData.solutions.isEmpty() -> {
                    changeRegistry.only(loadedRideState)
                }

                else -> {
                    // An existing solution id wins, else the first new solution's id; it is null
                    // only for an empty Chosen.Fixed update, as the previous branch caught every
                    // other empty case.
                    val solutionId =
                        ride.solutionId ?: action.rideData.solutions.firstOrNull()?.id

                    // An Unknown fare yields the PaymentMethodsState effect and
                    // RideStatus.Unpriced; any other fare yields no effect and RideStatus.Priced.
                    val paymentMethodsState =
                        action.rideData
                            .lookup(solutionId)
                            .toFareState() is FareState.Unknown

                    val updateEffect = if (paymentMethodsState) PaymentMethodsState else null

                    val rideStatus =
                        if (paymentMethodsState) RideStatus.Unpriced else RideStatus.Priced

                    val transitionedContent = RideStates
                        .transition(this, action.rideData, rideStatus)
                    // The chosen solution id is set explicitly on the transitioned ride, so it
                    // holds whatever transition put there.
                    val updatedContent = transitionedContent
                        .copy(ride = transitionedContent.ride.copy(solutionId = solutionId))

                    changeRegistry.plus(
                        model = loadedRideState.copy(content = updatedContent),
                        effect = updateEffect,
                    )
                }
            }
        }

        is ProductSelectionContent.Loaded.Unavailable -> changeRegistry.only(loadedRideState)

        is ProductSelectionContent.Loaded.Pending -> {
            when {
                // Pending compares against its own rideModel, so losing ride options resets it
                // too.
                shouldReplaceRide(
                    oldRideModel = rideModel,
                    newRideModel = action.rideData,
                    rideMetadata = snapshot?.metadata,
                ) -> {
                    changeRegistry
                        .plus(
                            model = loadedRideState.copy(
                                content = resetContent(loadedRideState.content),
                            ),
                            effect = UpdateEffect.create(action),
                        )
                }

                else -> {
                    // The when compiles without else, so Confirming and Confirmed are the only
                    // Pending subtypes; each is copied separately to swap in the new rideModel.
                    val updatedPendingContent = when (this) {
                        is ProductSelectionContent.Loaded.Pending.Confirming ->
                            copy(rideModel = action.rideData)
                        is ProductSelectionContent.Loaded.Pending.Confirmed ->
                            copy(rideModel = action.rideData)
                    }

                    changeRegistry.only(loadedRideState.copy(content = updatedPendingContent))
                }
            }
        }

        is ProductSelectionContent.OfferedState.Loading -> changeRegistry.only(loadedRideState)

        is ProductSelectionContent.OfferedState.Selected -> when {
            // Selected has no ride to compare; unless reset, it becomes Solutions with the new
            // ride and its own fields.
            shouldReplaceRide(
                oldRideModel = null,
                newRideModel = action.rideData,
                rideMetadata = snapshot.metadata,
            ) -> {
                changeRegistry.plus(
                    model = loadedRideState.copy(content = resetContent(loadedRideState.content)),
                    effect = UpdateEffect.create(action),
                )
            }

            else -> {
                changeRegistry.only(
                    loadedRideState.copy(
                        content = ProductSelectionContent.OfferedState.Solutions(
                            snapshot = snapshot,
                            area = area,
                            rideId = rideId,
                            ride = action.rideData,
                            product = product,
                            endpoints = endpoints,
                        ),
                    ),
                )
            }
        }

        is ProductSelectionContent.OfferedState.Solutions -> when {
            shouldReplaceRide(
                oldRideModel = ride,
                newRideModel = action.rideData,
                rideMetadata = snapshot.metadata,
            ) -> {
                changeRegistry.plus(
                    model = loadedRideState.copy(content = resetContent(loadedRideState.content)),
                    effect = UpdateEffect.create(action),
                )
            }

            else -> {
                changeRegistry.only(
                    loadedRideState.copy(
                        content = ProductSelectionContent.OfferedState.Solutions(
                            snapshot = snapshot,
                            area = area,
                            rideId = rideId,
                            ride = action.rideData,
                            product = product,
                            endpoints = endpoints,
                        ),
                    ),
                )
            }
        }

        else -> changeRegistry.only(loadedRideState)
    }

    // True when the updated ride invalidates the current content, which then gets reset.
    private fun shouldReplaceRide(
        oldRideModel: RideModel?,
        newRideModel: RideModel,
        rideMetadata: RideMetadata?,
    ) = isPendingOffer(newRideModel) || lostRideOptions(
        oldRideModel,
        newRideModel,
    ) || isRideStale(newRideModel, rideMetadata)

    /**
     * Loaded content reads its ride's id, OfferedState its own rideId field; any other content
     * gives null.
     */
    private fun ProductSelectionContent.rideId() = when (this) {
        is ProductSelectionContent.Loaded -> ride.id
        is ProductSelectionContent.OfferedState -> rideId
        else -> null
    }

    /**
     * Combined with isPendingOffer, every Offered update resets the content except one whose
     * solutions are non-empty, none matching hasDrtSolution, with metadata that is not eligible.
     */
    private fun isRideStale(
        rideModel: RideModel,
        rideMetadata: RideMetadata?,
    ) = rideModel.kind is SolutionKind.Offered &&
        !rideModel.solutions.hasDrtSolution() &&
        rideMetadata.isEligible

    private fun isPendingOffer(rideModel: RideModel) = rideModel.kind is SolutionKind.Offered &&
        (rideModel.solutions.isEmpty() || rideModel.solutions.hasDrtSolution())

    /**
     * Elvis binds tighter than &&, so a null old model gives false; old solutions matching
     * hasDrtSolution, new ones without a match, and a kind other than Unset give true.
     */
    private fun lostRideOptions(oldRideModel: RideModel?, newRideModel: RideModel) =
        newRideModel.kind != SolutionKind.Unset &&
            oldRideModel
                ?.solutions
                ?.hasDrtSolution() ?: false &&
            !newRideModel.solutions.hasDrtSolution()

    /**
     * UpdateRide is its single subtype, built by observeRideUpdates and merged by updateModel.
     */
    sealed class RideAction {
        data class UpdateRide(val rideData: RideModel) : RideAction()
    }
}
