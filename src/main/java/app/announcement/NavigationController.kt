package app.announcement

import cg.b_2
import cg.s_2
import commands.CancelOrderAction
import commands.LeaveAction
import dg.Observable
import events.EventRelay
import flow.Feature
import model.ProductSelectionContent
import model.RideEvent
import model.isCancellable
import navigation.backTargetOf
import navigation.cancelledContent

class NavigationController(private val knot: b_2) : Action,
                                                    MessageCenterListener,
                                                    NavigateBackDelegate,
                                                    Feature {

    private sealed class NavigationEvent {
        data object BackButtonClicked : NavigationEvent()
    }

    /**
     * Wires the back-click reducer and the LeaveAction handler into the same prime.
     */
    private fun registerFeature(prime: s_2) {
        prime.changes { bindBackButton(this) }
        prime.actions { bindBackAction(this) }
    }

    // True while the active content has a back target and is not hidden.
    class CanGoBackPredicate : (Any) -> Boolean {

        override fun invoke(request: Any): Boolean {
            // BackPressedEvent never allows going back. A non-RideEvent throws ClassCastException.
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
     * Emits only when back availability flips, not on every state change.
     */
    override val state = knot.state.map(CanGoBackPredicate()).distinctUntilChanged()

    /**
     * Each performed LeaveAction pushes Unit here, and backEvents exposes it.
     */
    private val backRelay = EventRelay.create()
    override val backEvents = backRelay.observe()


    /**
     * Reduces a back-button click: the content moves to its back target, in some states the
     * order is cancelled along the way, and without a back target the ride is left.
     */
    private fun bindBackButton(changes: s_2.a_2) {
        changes.reduce<NavigationEvent.BackButtonClicked> {
            when (val state = this) {
                is RideEvent.BackPressedEvent -> changes.b(state, LeaveAction)
                is RideEvent.ActiveRideState -> {
                    // This check runs before every branch below, so content with no back target
                    // always leaves the ride, even when it is hidden or cancellable.
                    val target = backTargetOf(state.content) ?: return@reduce changes.b(state, LeaveAction)

                    // The first matching branch wins, so order matters. With the flag off,
                    // Unknown.Other is caught by the flag-off branch, which means the
                    // cancellable-status branch only runs with the flag on. Offered.Collapsed
                    // (flag on), Unknown.Cancelled (flag off) and a final Confirmed keep the state
                    // unchanged.
                    when {
                        state.content is ProductSelectionContent.Hidden -> changes.a(state.copy(content = target))
                        // Collapsing keeps the products, selection, requestId and location of the
                        // expanded offer, and cancels the offered order using its requestId and
                        // order id.
                        state.settings.flags.isEnabled && state.content is ProductSelectionContent.Offered.Expanded -> {
                            changes.b(state.copy(content = ProductSelectionContent.Offered.Collapsed(state.content.products,
                                                                                                    state.content.selection,
                                                                                                    state.content.requestId,
                                                                                                    state.content.location)),
                                      CancelOrderAction(state.content.requestId, state.content.order.id))
                        }
                        state.settings.flags.isEnabled && state.content is ProductSelectionContent.Offered.Collapsed -> changes.a(state)
                        !state.settings.flags.isEnabled && state.content is ProductSelectionContent.Unknown.Cancelled -> changes.a(state)
                        !state.settings.flags.isEnabled && state.content is ProductSelectionContent.Unknown.Other -> changes.b(state.copy(content = cancelledContent(state.content, state.content.order, state.content.details)),
                                                                                                     CancelOrderAction(state.content.request.id, state.content.order.id))
                        // Unknown.Other whose booking status is not cancellable falls through to
                        // else and moves to its back target.
                        state.content is ProductSelectionContent.Unknown.Other && isCancellable(state.content.booking?.status) -> changes.b(state.copy(content = cancelledContent(state.content, state.content.order, state.content.details)),
                                                                                                                        CancelOrderAction(state.content.request.id, state.content.order.id))
                        // A non-final Confirmed falls through to else and moves to its back
                        // target.
                        state.content is ProductSelectionContent.Confirmed && state.content.isFinal -> changes.a(state)
                        else -> changes.a(state.copy(content = target))
                    }
                }
            }
        }
    }

    private fun bindBackAction(changes: cg.a_2) {
        // Every LeaveAction emits Unit on backEvents before the switchMap.
        changes.perform<LeaveAction> {
            this
                .C { backRelay.accept(Unit) }
                .switchMap { Observable.X() }
        }
    }

    override fun onBackClicked() {
        // The click is dispatched as an event, so the outcome is decided by bindBackButton against
        // the state current when it is reduced.
        knot.h().accept(NavigationEvent.BackButtonClicked)
    }

    override fun register(knot: b_2) {
        knot.registerPrime { registerFeature(this) }
    }
}
