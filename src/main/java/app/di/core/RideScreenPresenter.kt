/*
 * Turns ride state into the streams a ride screen observes, and turns the screen's clicks into
 * state changes. The read streams come from two sources. One is knot.state, used raw or wrapped by
 * createViewState into ReceiptFormatters together with the formatters and the current time. The
 * other is signaler, whose items are wrapped the same way or passed straight to the ridefeatures
 * helpers. Click handlers push changes into knot.change, mostly through ridefeatures request
 * functions, so new states flow back out through the same streams.
 */
package app.di.core

import address.format.AddressFormatter
import android.content.res.Resources
import io.reactivex.rxjava3.core.Completable as b_2
import io.reactivex.rxjava3.core.Observable as o_2
import io.reactivex.rxjava3.core.Single as u_2
import knot.Knot
import app.ride.RideReload
import drawer.DrawerRepository
import app.payment2.FormatPaymentMethodAction
import app.payment2.MoneyFormatter
import ride.RideFilterType
import ridestate.RideState
import ride.RideStateUpdate
import ridefeatures.ShareRideDelegate
import ridefeatures.ShowAutonomousOnboardingDelegate
import ridefeatures.ShowTippingDelegate
import ridefeatures.VehicleDelegate
import ridefeatures.bookingStatesOf
import ridefeatures.cancelButtonVisibleOf
import ridefeatures.cancelConfirmationsOf
import ridefeatures.cancelFailuresOf
import ridefeatures.cancelSuccessesOf
import ridefeatures.closeRequestOf
import ridefeatures.driverStatesOf
import ridefeatures.dropoffAddressesOf
import ridefeatures.dropoffTimesOf
import ridefeatures.errors
import ridefeatures.loadingStatesOf
import ridefeatures.passengerStatesOf
import ridefeatures.paymentStatesOf
import ridefeatures.pickupAddressesOf
import ridefeatures.pickupTimesOf
import ridefeatures.priceTextsOf
import ridefeatures.ratingRequestsOf
import ridefeatures.receiptRequestsOf
import ridefeatures.requestCancel
import ridefeatures.requestPayment
import ridefeatures.requestPaymentRetry
import ridefeatures.requestReceipt
import ridefeatures.requestRetry
import ridefeatures.requestRoute
import ridefeatures.requestSupport
import ridefeatures.requestTickets
import ridefeatures.rideStatusesOf
import ridefeatures.rideTitlesOf
import ridefeatures.routeRequestsOf
import ridefeatures.selectStation
import ridefeatures.selectTicket
import ridefeatures.stationItemsOf
import ridefeatures.stationSelectionsOf
import ridefeatures.statusTextsOf
import ridefeatures.supportRequestsOf
import ridefeatures.ticketPromptsOf
import solution.distinctOffered
import solution.ticketsFromSolution
import app.di2.DateFormatter
import app.di2.RangeFormatter
import app.di2.ClockSource as TimeProvider

/**
 * The three `by` clauses forward every member of those interfaces to the constructor-supplied
 * delegates, so this class only adds the ComponentApi streams and handlers.
 * showAutonomousOnboardingDelegate is not delegated this way and is called explicitly in
 * autonomousOnboarding.
 */
class RideScreenPresenter(
    private val knot: Knot<RideState>,
    private val signaler: signal.ErrorHandler,

    private val resources: Resources,
    private val timeFormatter: DateFormatter,
    private val timeRangeFormatter: RangeFormatter,
    private val addressFormatter: AddressFormatter,
    private val formatMoneyAction: MoneyFormatter,
    private val formatPaymentMethodAction: FormatPaymentMethodAction,
    private val timeProvider: TimeProvider,

    private val drawerRepository: DrawerRepository,
    private val shareRideDelegate: ShareRideDelegate,
    private val vehicleDelegate: VehicleDelegate,
    private val showTippingDelegate: ShowTippingDelegate,
    private val showAutonomousOnboardingDelegate: ShowAutonomousOnboardingDelegate,
) : ComponentApi,
    ShareRideDelegate by shareRideDelegate,
    VehicleDelegate by vehicleDelegate,
    ShowTippingDelegate by showTippingDelegate {

    /**
     * Both mappers take different input types but funnel into createViewState, which accepts Any.
     * Consumers must therefore cast host back to the type they expect, as the nested mapper
     * classes do.
     */
    private fun mapRideState(state: RideStateUpdate): ReceiptFormatters = createViewState(state)

    private fun mapStateUpdate(state: RideState): ReceiptFormatters = createViewState(state)

    /**
     * Reads timeProvider.now() once per emission, not once per subscription, so each state carries
     * the time at which it was mapped. OfferedSolutionsMapper later reads that value as now.
     */
    private fun createViewState(model: Any): ReceiptFormatters {
        return ReceiptFormatters(
            model,
            timeProvider.now(),
            resources,
            timeFormatter,
            timeRangeFormatter,
            addressFormatter,
            formatMoneyAction,
            formatPaymentMethodAction,
        )
    }

    /**
     * Each call builds a new mapped chain with its own share(). Subscribers share upstream work
     * only when they subscribe to the same returned stream, not across different methods that each
     * call this.
     */
    private fun createRideStateFlow(): o_2<ReceiptFormatters> = signaler.map(::mapRideState).share()
    /**
     * Same per-call sharing as above, but over knot.state. Streams that need raw RideState, such
     * as solutionTickets or paymentStates, read knot.state directly instead.
     */
    private fun createSharedStateFlow(): o_2<ReceiptFormatters> = knot.state.map(::mapStateUpdate).share()

    override fun cancelConfirmations(): o_2<Any> {
        return cancelConfirmationsOf(signaler)
    }

    /**
     * Emits true only while the state is RideLoaded in a mode other than Historical; RideLoading
     * or any other state gives false. For example, RideLoading(Active), RideLoaded(Active),
     * RideLoaded(Active) emits false, then true, and distinctUntilChanged drops the repeat.
     */
    override fun isRideActive(): o_2<Boolean> {
        return createSharedStateFlow()
            .map(IsNotHistoricalPredicate())
            .distinctUntilChanged()
    }

    override fun dropoffTimes(): o_2<Any> {
        return dropoffTimesOf(createSharedStateFlow())
    }

    override fun rideTitles(): o_2<Any> {
        return rideTitlesOf(createSharedStateFlow())
    }

    override fun supportRequests(): o_2<Any> {
        return supportRequestsOf(signaler)
    }

    override fun pickupAddresses(): o_2<Any> {
        return pickupAddressesOf(createSharedStateFlow())
    }

    override fun ratingRequests(): o_2<Any> {
        return ratingRequestsOf(signaler)
    }

    override fun paymentStates(): o_2<Any> {
        return paymentStatesOf(knot.state)
    }

    override fun cancelFailures(): o_2<Any> {
        return cancelFailuresOf(signaler)
    }

    override fun closeRequest(): u_2<Any> {
        return closeRequestOf(signaler)
    }

    override fun loadingStates(): o_2<Any> {
        return loadingStatesOf(knot.state)
    }

    override fun pickupTimes(): o_2<Any> {
        return pickupTimesOf(createSharedStateFlow())
    }

    /**
     * errors is read as an extension on the signaler-derived stream, not on knot.state.
     */
    override fun errors(): o_2<Any> {
        return createRideStateFlow().errors
    }

    override fun priceTexts(): o_2<Any> {
        return priceTextsOf(createSharedStateFlow())
    }

    override fun bookingStates(): o_2<Any> {
        return bookingStatesOf(knot.state)
    }

    override fun passengerStates(): o_2<Any> {
        return passengerStatesOf(knot.state)
    }

    override fun cancelSuccesses(): o_2<Any> {
        return cancelSuccessesOf(signaler)
    }

    override fun stationSelections(): o_2<Any> {
        return stationSelectionsOf(createRideStateFlow())
    }

    /**
     * distinctUntilChanged compares whole lists with equals, so a state whose offered solutions
     * equal the previous list emits nothing, even though its mapping time differs.
     */
    override fun offeredSolutions(): o_2<List<Any>> {
        return createSharedStateFlow()
            .map(OfferedSolutionsMapper())
            .distinctUntilChanged()
    }

    override fun cancelButtonVisible(): o_2<Any> = cancelButtonVisibleOf(createSharedStateFlow())

    /**
     * Reads raw knot.state because StateSolutionsMapper casts its input to RideState. Feeding it
     * the ReceiptFormatters stream would throw ClassCastException.
     */
    override fun solutionTickets(): o_2<List<Any>> {
        return knot.state
            .map(StateSolutionsMapper())
            .distinctUntilChanged()
    }

    /**
     * The first callback selects the station whose id the item passes in, and the second asks for
     * a route. Both write to knot.change, so taps inside the list change state the same way
     * onStationClicked does.
     */
    override fun stationItems(): o_2<Any> {
        return stationItemsOf(
            createSharedStateFlow(),
            { selectStation(knot.change, it) },
            {
                requestRoute(knot.change)
            },
        )
    }

    override fun autonomousOnboarding(): b_2 = showAutonomousOnboardingDelegate.showAutonomousOnboarding()

    override fun routeRequests(): o_2<Any> {
        return routeRequestsOf(signaler)
    }

    override fun driverStates(): o_2<Any> {
        return driverStatesOf(knot.state)
    }

    override fun statusTexts(): o_2<Any> = statusTextsOf(knot.state)

    override fun ticketPrompts(): b_2 = ticketPromptsOf(knot.state)

    override fun rideStatuses(): o_2<Any> = rideStatusesOf(knot.state)

    override fun dropoffAddresses(): o_2<Any> = dropoffAddressesOf(createSharedStateFlow())

    override fun receiptRequests(): o_2<Any> {
        return receiptRequestsOf(signaler)
    }

    override fun onSupportClicked() {
        requestSupport(knot.change)
    }

    override fun onTicketClicked(ticketId: String) {
        selectTicket(knot.change, ticketId)
    }

    override fun onRetryClicked() {
        requestRetry(knot.change)
    }

    /**
     * Uses the same selectStation path as the first stationItems callback.
     */
    override fun onStationClicked(stationId: String) {
        selectStation(knot.change, stationId)
    }

    override fun onTicketsClicked() {
        requestTickets(knot.change)
    }

    override fun onReceiptClicked() {
        requestReceipt(knot.change)
    }

    override fun onPaymentClicked() {
        requestPayment(knot.change)
    }

    /**
     * The only handler that does not touch knot.change; it opens the drawer directly through the
     * repository.
     */
    override fun onDrawerClicked() {
        drawerRepository.openDrawer()
    }

    override fun onCancelClicked() {
        requestCancel(knot.change)
    }

    override fun onPaymentRetryClicked() {
        requestPaymentRetry(knot.change)
    }

    /**
     * Sends RideReload straight to the knot rather than through a ridefeatures helper, so
     * finishing tipping reloads the ride state.
     */
    override fun onTippingFinished() {
        knot.change.accept(RideReload)
    }

    /**
     * The input must be a ReceiptFormatters; any other type throws ClassCastException at the cast.
     */
    class IsNotHistoricalPredicate : Function1<Any, Boolean> {
        override fun invoke(p1: Any): Boolean {
            return ((p1 as ReceiptFormatters).host as? RideState.RideLoaded)?.let { it.mode != RideFilterType.Historical } ?: false
        }
    }

    /**
     * Returns ticketsFromSolution for the loaded ride's solution. It returns an empty list when
     * the state is not RideLoaded, or when solutions or solution is null.
     */
    class StateSolutionsMapper : Function1<Any, List<Any>> {
        override fun invoke(p1: Any): List<Any> {
            return ((p1 as RideState).let { (it as? RideState.RideLoaded)?.solutions }?.solution?.let(::ticketsFromSolution)) ?: emptyList()
        }
    }

    /**
     * Expects ReceiptFormatters and passes the solution, together with the mapping time, to
     * distinctOffered. It returns an empty list when the ride is not loaded or has no solution.
     */
    class OfferedSolutionsMapper : Function1<Any, List<Any>> {
        override fun invoke(p1: Any): List<Any> {
            val viewState = p1 as ReceiptFormatters
            return ((viewState.host as? RideState.RideLoaded)?.solutions?.solution?.let { s ->
                distinctOffered(s, viewState.now)
            }) ?: emptyList()
        }
    }
}
