/*
 * Turns back-button clicks into ride state changes and exposes whether the back button is visible,
 * using a Knot holding RideEvent state. A click is sent to the knot as a BackButtonClicked change,
 * and the reducer registered in bindBackButton picks a new state and possibly an action:
 * LeaveAction, CancelOrderAction or CancelRide. The LeaveAction performer emits on backRelay,
 * which is exposed as backEvents. The reducer and performer are registered only when attach is
 * called, and they go on the knot passed to attach, while clicks and visibility use the knot given
 * to the constructor.
 */
package app.announcement

import app.map.CancelRide
import commands.CancelOrderAction
import commands.LeaveAction
import io.reactivex.rxjava3.core.Observable
import events.EventRelay
import flow.Feature
import ride.ProductSelectionContent
import ride.RideEvent
import model.isCancellable
import navigation.backTargetOf
import navigation.cancelledContent
import knot.Knot
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.ActionsBuilder
import knot.only
import knot.plus
import app.tracking.events.AnalyticsEvent
import app.tracking.events.MapBackButtonTap
import java.util.Optional

class NavigationController(private val knot: Knot<RideEvent>) :
                                                    NavigateBackDelegate,
                                                    BackButtonClickDelegate,
                                                    BackButtonVisibilityDelegate,
                                                    Feature<RideEvent> {

    /**
     * Private change type matched by the reducer in bindBackButton; outside code can only send it
     * through onBackClicked.
     */
    private sealed class NavigationEvent {
        data object BackButtonClicked : NavigationEvent()
    }

    private fun registerFeature(prime: ChangeRegistry<RideEvent, Any, Any>) {
        prime.changes { bindBackButton(this) }
        prime.actions { bindBackAction(this) }
    }

    // True while the active content has a back target and is not hidden.
    class CanGoBackPredicate : (Any) -> Boolean {

        /**
         * The cast throws ClassCastException for input that is not a RideEvent. Hidden content
         * with a back target gives false, so the button hides even though a click would still move
         * Hidden content to its target.
         */
        override fun invoke(request: Any): Boolean {
            return (request as RideEvent).let { rideState ->
                when (rideState) {
                    is RideEvent.BackPressedEvent -> false
                    is RideEvent.ActiveRideState -> {
                        val backState = backTargetOf(rideState.content)
                        backState != null && rideState.content !is ProductSelectionContent.Hidden
                    }
                }
            }
        }
    }

    /**
     * distinctUntilChanged makes visibility emit only on a flip, so a run of states that all map
     * to true produces one emission.
     */
    override val state = knot.state.map(CanGoBackPredicate()).distinctUntilChanged()

    private val backRelay = EventRelay.create()
    override val backEvents = backRelay.observe()


    /**
     * Reduces a back-button click: the content moves to its back target, in some states the
     * order is cancelled along the way, and without a back target the ride is left.
     */
    private fun bindBackButton(changes: ChangeBuilder<RideEvent, Any, Any>) {
        // The receiver is the current state. The when branches below are tried in order and the
        // first match wins: only gives a new state alone, and plus gives a new state and an
        // action.
        changes.reduce<NavigationEvent.BackButtonClicked> {
            when (val state = this) {
                is RideEvent.BackPressedEvent -> changes.plus(state, LeaveAction)
                is RideEvent.ActiveRideState -> {
                    // Without a back target the state stays as it is and LeaveAction is emitted,
                    // the same as for BackPressedEvent.
                    val target = backTargetOf(state.content) ?: return@reduce changes.plus(state, LeaveAction)

                    when {
                        state.content is ProductSelectionContent.Hidden -> changes.only(state.copy(content = target))
                        // With the flag on, Expanded content is collapsed, keeping products,
                        // selection, requestId and location, and the order is cancelled; the
                        // content does not move to its back target.
                        state.settings.flags.isEnabled && state.content is ProductSelectionContent.Offered.Expanded -> {
                            changes.plus(state.copy(content = ProductSelectionContent.Offered.Collapsed(state.content.products,
                                                                                                    state.content.selection,
                                                                                                    state.content.requestId,
                                                                                                    state.content.location)),
                                      CancelOrderAction(state.content.requestId, state.content.order.id))
                        }
                        // With the flag on, a click on already collapsed content returns the state
                        // unchanged and emits no action.
                        state.settings.flags.isEnabled && state.content is ProductSelectionContent.Offered.Collapsed -> changes.only(state)
                        !state.settings.flags.isEnabled && state.content is ProductSelectionContent.Unknown.Cancelled -> changes.only(state)
                        // With the flag off, every Other is turned into cancelled content here,
                        // using request.id for the cancel action.
                        !state.settings.flags.isEnabled && state.content is ProductSelectionContent.Unknown.Other -> changes.plus(state.copy(content = cancelledContent(state.content, state.content.order, state.content.details)),
                                                                                                     CancelOrderAction(state.content.request.id, state.content.order.id))
                        // Because the flag-off Other case is handled just above, only flag-on
                        // Other reaches here, and it cancels only when isCancellable accepts the
                        // booking status, which is null when there is no booking.
                        state.content is ProductSelectionContent.Unknown.Other && isCancellable(state.content.booking?.status) -> changes.plus(state.copy(content = cancelledContent(state.content, state.content.order, state.content.details)),
                                                                                                                        CancelOrderAction(state.content.request.id, state.content.order.id))
                        // A ready ride with an id moves to the back target and cancels the ride
                        // with that id and the lookup version.
                        state.content is ProductSelectionContent.Loaded.Ready && state.content.ride.id != null ->
                            changes.plus(state.copy(content = target), CancelRide(state.content.ride.id, state.content.lookup.version))
                        state.content is ProductSelectionContent.OfferedState.Solutions && state.content.rideId != null ->
                            changes.plus(state.copy(content = target), CancelRide(state.content.rideId, state.content.ride.version))
                        // Final confirmed content ignores the click; any other content falls to
                        // the else branch and simply moves to its back target.
                        state.content is ProductSelectionContent.Confirmed && state.content.isFinal -> changes.only(state)
                        else -> changes.only(state.copy(content = target))
                    }
                }
            }
        }
    }

    private fun bindBackAction(changes: ActionsBuilder<Any, Any>) {
        // Each LeaveAction emits Unit to backEvents, and switchMap to never keeps the performer
        // from feeding any change back into the knot.
        changes.perform<LeaveAction> {
            this
                .doOnNext { backRelay.accept(Unit) }
                .switchMap { Observable.never() }
        }
    }

    override fun onBackClick() = onBackClicked()

    override val backButtonVisibility: Observable<Boolean> get() = state

    /**
     * Fixed single-item stream: it always reports MapBackButtonTap and does not depend on clicks
     * or state.
     */
    override val backEvent: Observable<Optional<AnalyticsEvent>> = Observable.just(Optional.of(MapBackButtonTap))

    override fun onBackClicked() {
        // Only queues the change; nothing is reduced unless attach has registered bindBackButton.
        knot.change.accept(NavigationEvent.BackButtonClicked)
    }

    override fun attach(knot: Knot<RideEvent>) {
        knot.registerPrime { registerFeature(this) }
    }
}
