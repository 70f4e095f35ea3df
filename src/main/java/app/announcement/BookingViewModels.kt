package app.announcement

import app.location.LocationKind
import app.location.SearchResult
import geo.Area
import io.reactivex.rxjava3.core.Observable
import location.Location
import places.AreaValue
import style.NotificationColors
import text.UiText
import java.time.Instant
import java.time.ZonedDateTime
import java.util.Optional

/** Which booking times the selected product offers. */
enum class BookingType { AdHocAndPreBook, AdHocOnly, PreBookOnly }

typealias BookingMode = BookingType

/** The booking-type step: book now (option one) or pick a later time (option two). */
interface TimeSelectionDelegate {
    val bookingModes: Observable<BookingMode>
    val notConfirmed: Observable<Boolean>

    fun onConfirmClicked()
    fun onPreBookingClicked()

    fun bookingType(): Observable<BookingType> = bookingModes
    fun optionsEnabled(): Observable<Boolean> = notConfirmed
    fun selectOptionOne() = onConfirmClicked()
    fun selectOptionTwo() = onPreBookingClicked()
}

/** The departure/arrival steps: the picked location, the station picker and the location search. */
interface LocationSelectionDelegate {
    fun observeLocationSearch(): Observable<SearchArgs>
    fun confirmCurrentLocation()
    fun getHasLocation(): Observable<Boolean>
    fun getLocationLabel(): Observable<UiText>
    fun getcanConfirm(): Observable<Boolean>
    fun getStations(): Observable<out List<AreaValue.Item>>
    fun setLocation(location: Location.Place)
    fun search()
    fun getmarkerIcon(): Observable<NotificationColors>

    fun stations(): Observable<List<AreaValue.Item>> = getStations().map { it }
    fun select(station: AreaValue.Item) = setLocation(Location.Place(station.area, station.label))
    fun confirm() = confirmCurrentLocation()
    fun observeLoungeText(): Observable<UiText> = getLocationLabel()
    fun observeLoungeEnabled(): Observable<Boolean> = getcanConfirm()
    fun observeLoungeTextColor(): Observable<Int> = getmarkerIcon().map { it.textColor() }
    fun observeSearchEnabled(): Observable<Boolean> = getHasLocation()
    fun onSearchLoungeClicked() = search()
    fun onLoungeClicked() = confirmCurrentLocation()
    fun onLocationSelected(result: SearchResult.Location) {
        val latitude = result.latitude ?: return
        val longitude = result.longitude ?: return
        setLocation(Location.Place(Area(latitude, longitude), result.name))
    }
}

private fun NotificationColors.textColor(): Int = when (this) {
    NotificationColors.OUTSIDE_AREA -> app.res.R.color.theme_error
    NotificationColors.POINT, NotificationColors.DEFAULT -> app.res.R.color.theme_text_primary
}

/** The pre-booking time: lounge (departure or arrival time), date, time and ride-series dates. */
interface PrebookingTimeSelectionDelegate {
    val lounge: Observable<LocationKind>
    val timeText: Observable<String>
    val dateText: Observable<String>
    val validity: Observable<*>
    val seriesEnabled: Observable<Boolean>
    val validityError: Observable<Optional<UiText>>
    val submitEnabled: Observable<Boolean>
    val seriesBadge: Observable<*>
    val timeSelection: Observable<out ZonedDateTime>
    val dateSelection: Observable<out ZonedDateTime>
    val seriesSelection: Observable<out Triple<List<*>, Long, Long>>

    fun selectLounge(lounge: LocationKind)
    fun clickDate()
    fun clickTime()
    fun selectDate(date: Instant)
    fun selectTime(hour: Int, minute: Int)
    fun selectSeriesDates(dates: List<Long>)
    fun setSeriesEnabled(b: Boolean)
    fun confirmSeries()
    fun confirmSeriesDates()

    fun lounge(): Observable<LocationKind> = lounge
    fun timePickerRequests(): Observable<ZonedDateTime> = timeSelection.map { it }
    fun datePickerRequests(): Observable<ZonedDateTime> = dateSelection.map { it }
    fun datesPickerRequests(): Observable<Triple<List<*>, Long, Long>> = seriesSelection.map { it }
    fun onTimeClick() = clickTime()
    fun onDateClick() = clickDate()
    fun onLocationClick(kind: LocationKind) = onDestinationClick()
    fun setDate(date: Instant) = selectDate(date)
    fun setTime(hour: Int, minute: Int) = selectTime(hour, minute)
    fun setDates(dates: List<*>) = selectSeriesDates(dates.filterIsInstance<Long>())

    /** The labels of the ride's pickup and drop-off, empty while the ride has none. */
    fun origin(): kotlinx.coroutines.flow.Flow<String>
    fun destination(): kotlinx.coroutines.flow.Flow<String>

    /** The ride-series switch and its dates text, while the product offers a series. */
    fun rideSeries(): kotlinx.coroutines.flow.Flow<Optional<RideSeriesContent>>

    /** Whether departure or arrival time may still be switched (the time is not confirmed). */
    fun loungeSelectionEnabled(): Observable<Boolean>

    /** Whether the time's validity is still unanswered, and asking the backend again. */
    fun retryEnabled(): Observable<Boolean>
    fun retry()

    /** This plug-in has no price of the ride: no price text is shown. */
    fun priceText(): Observable<Optional<UiText>> = Observable.just(Optional.empty())

    /** This plug-in has no back step of its own: the sheet's back does nothing here. */
    fun onBack() = Unit

    /** A route end is tapped: the picked time is fixed, and the route's ends are picked next. */
    fun onDestinationClick() = confirmSeriesDates()
}
