/*
 * Shows a list of booked rides for one RideFilterType, which comes in through the fragment
 * arguments, and turns taps in that list into analytics events, navigation and calls on the view
 * model. Data flows from the view model's LiveData (rides, isLoading, isRefreshing) into the
 * composed BookingList, and user events flow back through onRideListEvent and onRefreshEvent. A
 * ride's more-options tap opens a bottom sheet built from a set of RideOptionAction values, each
 * given a title, an icon and a click handler. Once the view exists, RideRequest values from the
 * view model's rideRequests flow are collected, their product is stored and a route navigation
 * starts. The filter type picks which analytics event most actions log.
 */
package app.bookings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.tracking.events.ActiveReceiptEvent
import app.tracking.events.ActiveRideDetailEvent
import app.tracking.events.ActiveTicketEvent
import app.tracking.events.BookedRidesActiveCancelCtaTap
import app.tracking.events.BookedRidesActiveCloseCtaTap
import app.tracking.events.BookedRidesActiveRebookCtaTap
import app.tracking.events.BookedRidesActiveReturnCtaTap
import app.tracking.events.BookedRidesActiveScreen
import app.tracking.events.BookingTapEvent
import app.tracking.events.CancelPastEvent
import app.tracking.events.ChangeTicketPastEvent
import app.tracking.events.FilterActiveOpenEvent
import app.tracking.events.FilterActiveSelectEvent
import app.tracking.events.FilterFailedShownEvent
import app.tracking.events.FilterPastOpenEvent
import app.tracking.events.FilterPastSelectEvent
import app.tracking.events.FilterPastShownEvent
import app.tracking.events.OpenLinkEvent
import app.tracking.events.OpenTicketEvent
import app.tracking.events.PastReceiptEvent
import app.tracking.events.PastRideDetailEvent
import app.tracking.events.PastTicketEvent
import app.tracking.events.SharePastEvent
import app.tracking.events.ViewSeriesEvent
import app.bookings.BookingEvent as RideListEvent
import bottomsheet.BottomSheetBuilder
import bottomsheet.createBottomOptions
import bottomsheet.showBottomOptions
import com.dormeria.lib.api.models.ApiProduct
import strings.StringRes
import icons.ColorRes
import di.AppGraph
import directions.NavigateAction
import directions.NavigateEvent
import destinations.OpenRideEvent
import directions.RideDetailsEvent
import directions.RouteRequest
import rides.RideFilterType
import flows.observeFlow
import geo.Area
import kotlinx.collections.immutable.toImmutableList
import navigation.navigator
import options.OptionIcon
import options.OptionLabel
import bookingactions.RideRequest
import rides.RideReference
import ridedata.RideTime
import ridedata.TicketSelection
import route.RouteField
import text.UiText
import tickets.TicketDestination
import tracking.logEvent
import ui.compose.util.composeInFragmentWithState
import ui.compose.util.rememberUnitState

/**
 * Must be created through newInstance so that the arguments carry the filter type; without them
 * the first read of rideFilterType throws.
 */
class RideFilterFragment : Fragment() {

    /**
     * Lazy so the arguments are read on first use, after newInstance has set them.
     * requireArguments throws if there are none, !! throws if the key is missing, and valueOf
     * throws for a name that is not a RideFilterType constant.
     */
    private val rideFilterType: RideFilterType by lazy {
        val section = requireArguments().getString(RIDE_FILTER_SECTION)
        RideFilterType.valueOf(section!!)
    }

    /**
     * The factory receives the filter type, so the view model is built for this fragment's
     * section; viewModels creates it on first access, which is also when rideFilterType is first
     * read.
     */
    private val filterViewModel: AccountEvent by viewModels(
        factoryProducer = {
            StateInputs(rideFilterType)
        },
    )

    companion object {
        private const val RIDE_FILTER_SECTION = "ride_filter_section"

        // Stores the enum's name under RIDE_FILTER_SECTION; rideFilterType reverses this with
        // valueOf, so both sides must keep the same key and the same name form.
        fun newInstance(rideFilterType: RideFilterType) = RideFilterFragment().apply {
            val bundle = Bundle()
            bundle.putString(RIDE_FILTER_SECTION, rideFilterType.name)
            arguments = bundle
        }
    }

    /**
     * The initial values hold until each LiveData emits: an empty list, shown as loading, with no
     * refresh dot. onClick is wrapped in remember so the same lambda instance is passed on every
     * recomposition.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = composeInFragmentWithState(
        state = { rememberUnitState() },
        content = { _, snackbarHostState ->
            val rides = filterViewModel.rides.observeAsState(initial = emptyList()).value
            val loading = filterViewModel.isLoading.observeAsState(initial = true).value
            val refreshing = filterViewModel.isRefreshing.observeAsState(initial = false).value
            BookingList(
                snackbarHostState = snackbarHostState,
                isLoading = loading,
                items = rides.toImmutableList(),
                showDot = refreshing,
                onClick = remember {
                    { rideFilterEvent: RideListEvent -> onRideListEvent(rideFilterEvent) }
                },
                onEvent = { refreshEvent -> onRefreshEvent(refreshEvent) },
                errors = filterViewModel.events,
            )
        },
    )

    /**
     * Selecting a ride and opening its options each log an Active or a Past event; any type other
     * than ACTIVE, including FAILED_PAYMENTS, logs the Past one. Series taps log BookingTapEvent
     * for every type.
     */
    private fun onRideListEvent(rideFilterEvent: RideListEvent) {
        when (rideFilterEvent) {
            is RideListEvent.RideSelectedEvent -> {
                if (rideFilterType == RideFilterType.ACTIVE) {
                    logEvent(FilterActiveOpenEvent)
                } else {
                    logEvent(FilterPastOpenEvent)
                }
                // The event's rideOrSeriesInfo value is passed on as the rideId.
                navigator().navigate(
                    OpenRideEvent(
                        rideId = rideFilterEvent.rideOrSeriesInfo,
                    ),
                )
            }
            is RideListEvent.MoreOptionsEvent -> {
                if (rideFilterType == RideFilterType.ACTIVE) {
                    logEvent(FilterActiveSelectEvent)
                } else {
                    logEvent(FilterPastSelectEvent)
                }
                showMoreOptions(rideFilterEvent.moreOptions)
            }
            is RideListEvent.RideSeriesEvent -> {
                logEvent(BookingTapEvent)
                navigator().navigate(RideDetailsEvent(bookingId = rideFilterEvent.bookingId))
            }
        }
    }

    /**
     * Both refresh requests and retries are only forwarded to the view model; the fragment keeps
     * no state of its own for them.
     */
    private fun onRefreshEvent(refreshEvent: RefreshEvent) {
        when (refreshEvent) {
            RefreshEvent.RefreshRequest -> filterViewModel.refresh()
            is RefreshEvent.RetryEvent -> filterViewModel.retry()
        }
    }

    /**
     * Saves the product before building the route, so it is already in the store when navigation
     * begins.
     */
    private fun AccountEvent.onRideRequest(rideRequest: RideRequest) {
        storeProduct(rideRequest.product)
        sendRouteRequest(rideRequest)
    }

    /**
     * The when covers all three filter types to pick the screen event. observeEvents runs before
     * refresh, so ride requests are already being collected when loading starts. Refresh runs
     * every time the view is created, including when the fragment comes back from the back stack.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (rideFilterType) {
            RideFilterType.ACTIVE -> logEvent(BookedRidesActiveScreen)
            RideFilterType.PAST -> logEvent(FilterPastShownEvent)
            RideFilterType.FAILED_PAYMENTS -> logEvent(FilterFailedShownEvent)
        }
        filterViewModel.observeEvents()
        filterViewModel.refresh()
    }

    /**
     * Collects the view model's rideRequests with observeFlow; each emitted RideRequest goes
     * through onRideRequest.
     */
    private fun AccountEvent.observeEvents() {
        observeFlow(
            flow = rideRequests,
            observer = { rideRequest: RideRequest ->
                onRideRequest(rideRequest)
            },
        )
    }

    /**
     * Origin and destination coordinates are copied into Area values. The schedule is set only
     * when departureTime is present: a null departureTime gives a route with no schedule, while a
     * time T gives ScheduledTime(T, timeType).
     */
    private fun sendRouteRequest(rideRequest: RideRequest) {
        RouteRequest(
            origin = RouteField.LocatableItem(
                Area(rideRequest.origin.latitude, rideRequest.origin.longitude),
            ),
            destination = RouteField.LocatableItem(
                Area(rideRequest.destination.latitude, rideRequest.destination.longitude),
            ),
            schedule = rideRequest.departureTime?.let {
                RouteField.LocatableItem(RideTime.ScheduledTime(it, rideRequest.timeType))
            },
        ).let {
            navigator().navigateToRoute(it)
        }
    }

    /**
     * Reaches the store through the global AppGraph instance rather than through anything held by
     * this fragment.
     */
    private fun storeProduct(product: ApiProduct) {
        AppGraph.instance().productStore().save(product)
    }

    /**
     * The sorted option items come first, followed by a close action whose click only logs:
     * BookedRidesActiveCloseCtaTap for ACTIVE and SharePastEvent for any other type.
     */
    private fun showMoreOptions(moreOptions: Set<RideOptionAction>) {
        showBottomOptions {
            moreOptions.addOptionItems(bottomSheetBuilder = this)
            action {
                title(UiText.resource(StringRes.close))
                onClick {
                    if (rideFilterType == RideFilterType.ACTIVE) {
                        logEvent(BookedRidesActiveCloseCtaTap)
                    } else {
                        logEvent(SharePastEvent)
                    }
                }
            }
        }
    }

    private fun Set<RideOptionAction>.addOptionItems(
        bottomSheetBuilder: BottomSheetBuilder,
    ) {
        // sortedBy is stable, so actions with equal sortOrder keep the set's iteration order; for
        // example, sort orders 2, 1, 1 show as the two 1s in set order, then the 2.
        sortedBy { it.sortOrder() }.forEach { action ->
            bottomSheetBuilder.option {
                // Each branch sets a title, an icon and a click handler for one kind of action;
                // the when must list every RideOptionAction subtype that can reach this sheet.
                when (action) {
                    is RideOptionAction.Ride.ReceiptAction -> {
                        titleRes(OptionIcon.receipt)
                        icon(OptionLabel.receipt)
                        // The receipt option opens booking details for bookingId and logs no
                        // event.
                        onClick {
                            navigator().navigateTo(
                                RideDetailsEvent(bookingId = action.bookingId),
                            )
                        }
                    }
                    is RideOptionAction.Ride.ModifyAction -> {
                        titleRes(
                            OptionIcon.rebook,
                        )
                        icon(
                            OptionLabel.rebook,
                        )
                        onClick {
                            if (rideFilterType == RideFilterType.ACTIVE) {
                                logEvent(BookedRidesActiveRebookCtaTap)
                            } else {
                                logEvent(ChangeTicketPastEvent)
                            }
                            // The tap is logged first, then the view model is asked to rebook the
                            // ride by its rideId.
                            filterViewModel.rebook(action.rideId)
                        }
                    }
                    is RideOptionAction.Ride.CancelAction -> {
                        titleRes(
                            OptionIcon.cancel,
                        )
                        icon(
                            OptionLabel.cancel,
                        )
                        onClick {
                            if (rideFilterType == RideFilterType.ACTIVE) {
                                logEvent(BookedRidesActiveReturnCtaTap)
                            } else {
                                logEvent(CancelPastEvent)
                            }
                            // Logs BookedRidesActiveReturnCtaTap for ACTIVE and CancelPastEvent
                            // otherwise, then asks the view model to cancel rideId.
                            filterViewModel.cancel(action.rideId)
                        }
                    }
                    is RideOptionAction.Ride.ReportAction -> {
                        titleRes(
                            OptionIcon.report,
                        )
                        icon(
                            OptionLabel.report,
                        )
                        onClick {
                            if (rideFilterType == RideFilterType.ACTIVE) {
                                logEvent(ActiveRideDetailEvent)
                            } else {
                                logEvent(PastRideDetailEvent)
                            }
                            // Logs the Active or Past ride-detail event, then hands rideId to the
                            // view model's report call.
                            filterViewModel.report(action.rideId)
                        }
                    }
                    is RideOptionAction.Ride.TicketsAction -> {
                        titleRes(
                            OptionIcon.tickets,
                        )
                        icon(
                            OptionLabel.tickets,
                        )
                        onClick {
                            if (rideFilterType == RideFilterType.ACTIVE) {
                                logEvent(ActiveTicketEvent)
                            } else {
                                logEvent(PastTicketEvent)
                            }
                            // Logs the Active or Past ticket event, then hands rideId to the view
                            // model's showTickets call.
                            filterViewModel.showTickets(action.rideId)
                        }
                    }
                    is RideOptionAction.Ride.OpenTicketAction -> {
                        titleRes(
                            StringRes.openTicket,
                        )
                        icon(
                            ColorRes.ticket,
                        )
                        onClick {
                            logEvent(OpenTicketEvent)
                            // A ticket group goes through showTicketPicker, while a single ticket
                            // navigates straight to that ride's ticket destination; each cast
                            // repeats the type its branch has just matched.
                            when (action.ticketSelection) {
                                is TicketSelection.TicketGroup ->
                                    showTicketPicker(action.ticketSelection as TicketSelection.TicketGroup)
                                is TicketSelection.SingleTicket -> {
                                    navigator().navigate(
                                        NavigateEvent(
                                            destination = TicketDestination.RideDestination(
                                                rideId = (
                                                    action.ticketSelection as
                                                        TicketSelection.SingleTicket
                                                    ).rideId,
                                            ),
                                        ),
                                    )
                                }
                            }
                        }
                    }
                    is RideOptionAction.Ride.OpenLinkAction -> {
                        // The title is the action's own label text rather than a string resource.
                        title(action.label)
                        icon(
                            OptionLabel.link,
                        )
                        onClick {
                            logEvent(OpenLinkEvent)
                            // Opens the URL in whichever app handles ACTION_VIEW for it.
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(action.url),
                                ),
                            )
                        }
                    }
                    is RideOptionAction.Ride.OpenUrlAction -> {
                        titleRes(
                            OptionIcon.openUrl,
                        )
                        icon(
                            ColorRes.openUrl,
                        )
                        onClick {
                            if (rideFilterType == RideFilterType.ACTIVE) {
                                // This URL option logs the Active or Past receipt event before
                                // opening the link.
                                logEvent(ActiveReceiptEvent)
                            } else {
                                logEvent(PastReceiptEvent)
                            }
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(action.url),
                                ),
                            )
                        }
                    }
                    is RideOptionAction.Series.SeriesOption -> {
                        titleRes(
                            OptionIcon.seriesDetails,
                        )
                        icon(
                            ColorRes.details,
                        )
                        onClick {
                            logEvent(ViewSeriesEvent)
                            // Series details use seriesId with RIDE_SERIES, while the ride-details
                            // option below uses rideId with RIDE; both go through the same
                            // NavigateAction.
                            navigator().navigate(
                                NavigateAction(
                                    rideReference = RideReference(
                                        rideId = action.seriesId,
                                        requestType = RideReference.RequestType.RIDE_SERIES,
                                    ),
                                ),
                            )
                        }
                    }
                    is RideOptionAction.Ride.ViewRideAction -> {
                        titleRes(
                            OptionIcon.rideDetails,
                        )
                        icon(
                            ColorRes.details,
                        )
                        onClick {
                            // Logs BookedRidesActiveCancelCtaTap for every filter type, then opens
                            // the single ride.
                            logEvent(BookedRidesActiveCancelCtaTap)
                            navigator().navigate(
                                NavigateAction(
                                    rideReference = RideReference(
                                        rideId = action.rideId,
                                        requestType = RideReference.RequestType.RIDE,
                                    ),
                                ),
                            )
                        }
                    }
                }
            }
        }
    }

    // A single passenger ticket opens directly; several are offered in a picker first.
    private fun showTicketPicker(ticketData: TicketSelection.TicketGroup) {
        // single() cannot throw here because the size has just been checked to be exactly 1.
        if (ticketData.passengerTickets.size == 1) {
            openPassengerTicket(
                navigator = navigator(),
                rideId = ticketData.rideId,
                passengerTicketId = ticketData.passengerTickets.single().ticketId,
            )
        } else {
            // Each passenger gets one option titled with their name as plain text; with zero
            // tickets the loop adds nothing, and the sheet is shown with no options.
            createBottomOptions {
                ticketData.passengerTickets.forEach { passengerTicket ->
                    option {
                        title(
                            UiText.plain(passengerTicket.name),
                        )
                        icon(
                            ColorRes.ticket,
                        )
                        onClick {
                            openPassengerTicket(
                                navigator = navigator(),
                                rideId = ticketData.rideId,
                                passengerTicketId = passengerTicket.ticketId,
                            )
                        }
                    }
                }
            }.show()
        }
    }
}
