/*
 * Models for the bookings list: the row types, the events and options the rows raise, the list's
 * loading state and the messages that change it. A RideItemMapper builds rows from RideBooking and
 * RideSeriesBooking values. The format* helpers return rows as Any so rides and series can share
 * one list, which BookingAdapter filters back to BookingListItem. RideOptionAction.sortOrder gives
 * the options sheet a fixed order, and OptionModels derives a return trip's start time from a
 * booking's arrival.
 */
package app.bookings

import address.format.AddressFormatter
import bookingactions.BookedProduct
import bookingactions.RideBooking
import bookingactions.RideSeriesBooking
import bookingactions.RideStop
import ridedata.TicketSelection
import com.dormeria.lib.api.models.PaymentResult
import rides.RideFilterType
import app.di2.ClockSource
import text.UiText
import java.time.Instant

/** A row of the bookings list: a ride, or a ride series. */
sealed class BookingListItem(val type: ItemType) {
    /**
     * Lets a list tell the two row kinds apart without a type check; each subclass passes its own
     * value.
     */
    enum class ItemType { RIDE, RIDE_SERIES }

    data class Ride(
        val rideBookingId: String,
        val state: Set<RideOptionAction>,
        val startTime: UiText,
        val startLocation: String,
        val destinationLocation: String,
        val payment: UiText?,
        val showFareDetails: Boolean,
        val shared: UiText?,
        val monthYear: UiText,
    ) : BookingListItem(ItemType.RIDE) {
        /**
         * These are read-only aliases over the constructor fields and return them unchanged, so
         * the data class's equality still rests on the fields alone.
         */
        val id get() = rideBookingId
        val sectionTitle get() = monthYear
        val headline get() = startTime
        val fromText get() = startLocation
        val toText get() = destinationLocation
        val paymentText get() = payment
        val showDot get() = showFareDetails
        val errorText get() = shared
        val moreOptions get() = state
    }

    data class RideSeries(
        val bookingId: String,
        val monthYear: UiText,
        val startLocation: String,
        val destinationLocation: String,
        val numberOfRides: UiText,
        val rideState: Set<RideOptionAction>,
    ) : BookingListItem(ItemType.RIDE_SERIES) {
        val id get() = bookingId
        val headline get() = monthYear
        val fromText get() = startLocation
        val toText get() = destinationLocation
        val ridesInSeries get() = numberOfRides
        val moreOptions get() = rideState
    }
}

/**
 * Row interactions: a selected row, the options of a row, or a series opened by its booking id.
 */
sealed class BookingEvent {
    data class RideSelectedEvent(val rideOrSeriesInfo: String) : BookingEvent()
    data class MoreOptionsEvent(val moreOptions: Set<RideOptionAction>) : BookingEvent()
    data class RideSeriesEvent(val bookingId: String) : BookingEvent()
}

sealed class RefreshEvent {
    data object RefreshRequest : RefreshEvent()
    data object RetryEvent : RefreshEvent()
}

/** An entry of a booking's options sheet. */
sealed class RideOptionAction {
    sealed class Ride : RideOptionAction() {
        data class ReceiptAction(val bookingId: String) : Ride()
        data class ModifyAction(val rideId: String) : Ride()
        data class CancelAction(val rideId: String) : Ride()
        data class ReportAction(val rideId: String) : Ride()
        data class TicketsAction(val rideId: String) : Ride()
        data class OpenTicketAction(val ticketSelection: TicketSelection) : Ride()
        data class OpenLinkAction(val label: UiText, val url: String) : Ride()
        data class OpenUrlAction(val url: String) : Ride()
        data class ViewRideAction(val rideId: String) : Ride()
    }

    sealed class Series : RideOptionAction() {
        data class SeriesOption(val seriesId: String) : Series()
    }

    /**
     * Lower numbers sort first, e.g. ViewRideAction (0) comes before CancelAction (5), which comes
     * before ReportAction (9). The when has no else branch, so a new subclass fails to compile
     * until it gets a number here.
     */
    fun sortOrder(): Int = when (this) {
        is Ride.ViewRideAction -> 0
        is Series.SeriesOption -> 1
        is Ride.OpenTicketAction -> 2
        is Ride.TicketsAction -> 3
        is Ride.ModifyAction -> 4
        is Ride.CancelAction -> 5
        is Ride.ReceiptAction -> 6
        is Ride.OpenUrlAction -> 7
        is Ride.OpenLinkAction -> 8
        is Ride.ReportAction -> 9
    }
}

interface RideItemMapper {
    fun toListItem(rideBooking: RideBooking, rideFilterType: RideFilterType): BookingListItem.Ride

    fun toSeriesItem(rideSeriesBooking: RideSeriesBooking): BookingListItem.RideSeries
}

/**
 * The return type Any lets ride and series rows go into the same list as other values.
 */
fun RideItemMapper.formatRideBooking(rideBooking: RideBooking, rideFilterType: RideFilterType): Any =
    toListItem(rideBooking, rideFilterType)

fun RideItemMapper.formatSeriesBooking(rideSeriesBooking: RideSeriesBooking): Any = toSeriesItem(rideSeriesBooking)

/**
 * A stop without an address gives an empty string instead of null.
 */
fun AddressFormatter.format(stop: RideStop): String = stop.address?.let(::formatAddress).orEmpty()

/** The list's state: the loaded bookings, the last loaded page and whether a load runs. */
data class BookingListState(
    val rideFilterType: RideFilterType,
    val rideBookings: List<RideBooking> = emptyList(),
    val seriesBookings: List<RideSeriesBooking> = emptyList(),
    val isLoading: Boolean = false,
    val page: Int = 1,
    val endReached: Boolean = false,
    val initialLoaded: Boolean = false,
    val error: UiText = UiText.EMPTY,
)

sealed class ScreenModel {
    // Loaded is nested in LoadNextPage but extends ScreenModel directly, so it matches as
    // ScreenModel.LoadNextPage.Loaded, not as a LoadNextPage.
    data object LoadNextPage : ScreenModel() {
        data class Loaded(val page: Int, val bookings: List<RideBooking>, val endReached: Boolean) : ScreenModel()
    }

    data object Retry : ScreenModel()

    data class Error(val message: UiText) : ScreenModel()

    data class InitialLoaded(
        val rideBookings: List<RideBooking>,
        val seriesBookings: List<RideSeriesBooking>,
        val endReached: Boolean,
        val initialLoaded: Boolean,
    ) : ScreenModel()
}

/** A return trip for the ride. */
data class Section(val rideId: String) : ScreenModel()

/** A return trip at the times the ride offers. */
data class BuyCreditsItem(val rideId: String) : ScreenModel()

/** The same trip again. */
data class UserTrackingPort(val rideId: String) : ScreenModel()

/** A return trip at the times the ride offers from now on. */
data class ShowRideDetails(val rideId: String) : ScreenModel()

/** A booking request is ready. */
data class CreditsViewModel(val request: bookingactions.RideRequest) : ScreenModel()

/** Loads the page after [page]. */
data class Action(val page: Int, val rideFilterType: RideFilterType)

/** Loads the first page again. */
data class AppComponent(val rideFilterType: RideFilterType)

/** Builds a booking request. */
data class RegistrationChange(
    val origin: RideStop,
    val destination: RideStop,
    val product: BookedProduct,
    val startTime: Instant? = null,
    val endTime: Instant? = null,
)

/**
 * Messages for the screen: an error to show, or a ride request to navigate to.
 */
sealed class MessageCenterListener {
    data class ShowError(val message: UiText) : MessageCenterListener()
    data class NavigateToRide(val request: bookingactions.RideRequest) : MessageCenterListener()
}

/** The times a return trip can start and end: after the ride's arrival, and not before now with a clock. */
object OptionModels {
    /**
     * Uses the latest of the destination's times and returns null when there are none. A clock
     * only moves the result forward. With arrival 10:00 and now 11:00 the result is 11:00; with
     * now 09:00, or no clock, it is 10:00; and when now equals arrival it is the arrival.
     */
    fun startOptions(booking: RideBooking, clock: ClockSource? = null): Instant? {
        val arrival = booking.destination.times.maxOrNull() ?: return null
        val now = clock?.now()
        return if (now != null && now.isAfter(arrival)) now else arrival
    }

    /** A return trip has no latest arrival. */
    fun endOptions(booking: RideBooking, clock: ClockSource? = null): Instant? = null
}

/**
 * Null becomes UiText.EMPTY, the value BookingListState uses for no error.
 */
fun UiText?.orEmpty(): UiText = this ?: UiText.EMPTY

val PaymentResult.Charged.paymentMethod get() = method

/**
 * Lets this package refer to the booking types without their package prefix.
 */
typealias RideBooking = bookingactions.RideBooking

typealias RideSeriesBooking = bookingactions.RideSeriesBooking
