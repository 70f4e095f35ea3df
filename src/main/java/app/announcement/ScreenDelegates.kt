package app.announcement

import androidx.fragment.app.FragmentActivity
import app.di.CancellationNote
import app.di3.DialogEvent
import app.mapitems.MapItem
import app.mapstate.AreaSelection
import app.route.RoutePoint
import app.tracking.events.AnalyticsEvent
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import consumables.Consumable
import geo.Area
import geofence.Geofence
import io.reactivex.rxjava3.core.Observable
import navigation.Destination
import kotlinx.coroutines.flow.Flow
import text.UiText
import java.util.Optional

/** The camera, the centre pin and the route of the ride-creation map. */
interface MapDelegate {
    fun initialViewport(): AreaSelection
    fun viewport(): Flow<AreaSelection>
    fun onViewportChanged(viewport: AreaSelection.MapViewport)
    fun onMapDragged()
    fun onCameraMovedProgrammatically()
    fun clearSelection()
    fun routePoint(): Flow<Optional<RoutePoint>>
    fun pendingLocation(): Flow<Optional<Area>>
    fun pinOffsetApplied(): Flow<Boolean>
    fun tracks(): Flow<List<List<LatLng>>>
    fun onBannerDismissed()
}

/** The markers of the ride-creation map: route ends, the selected marker and geofence clusters. */
interface MarkerDelegate {
    fun markers(): Flow<List<MapItem>>
    fun selectedMarker(): Flow<Pair<Marker, MapItem>>
    fun onMarkerSelected(marker: Marker)
    fun clusterItems(): Flow<List<Geofence>?>
    fun onGeofenceClicked(id: String)
}

/** The service areas drawn on the map. */
interface ServiceAreaDelegate {
    fun areasToShow(): Flow<List<AreaToShow>>
    fun selectedArea(): Flow<AreaToShow?>
    fun stationArea(): Flow<AreaToShow?>
    fun serviceAreaErrorVisible(): Flow<Boolean>
}

/** The user's own location on the map. */
interface UserLocationDelegate {
    fun myLocationButtonEnabled(): Flow<Boolean>
}

/** Points of interest and stations on the map, with their analytics. */
interface PointOfInterestDelegate {
    fun pointsOfInterest(): Flow<List<MapItem>>
    fun stations(): Flow<List<MapItem>>
    fun onMapItemClicked(id: String)
    fun onInfoWindowClicked(id: String)
    fun analyticsEvents(): Flow<Triple<AnalyticsEvent?, AnalyticsEvent?, AnalyticsEvent?>>
}

/** The menu button, its notification dot and its analytics. */
interface MenuIconDelegate {
    val menuVisibility: Observable<Boolean>
    val notificationDotVisibility: Observable<Boolean>
    val menuEvent: Observable<Optional<AnalyticsEvent>>
    fun onMenuClick()
}

enum class MyLocationButtonState { Enabled, Disabled, Gone }

/** The my-location button. */
interface MyLocationButtonDelegate {
    val state: Observable<MyLocationButtonState>
    fun onMyLocationButtonClicked(hostActivity: FragmentActivity)

    val myLocationState: Observable<MyLocationButtonState> get() = state
    val locationEvent: Observable<Optional<AnalyticsEvent>> get() = Observable.just(Optional.empty())
    fun onLocationClick(hostActivity: FragmentActivity) = onMyLocationButtonClicked(hostActivity)
}

/** Whether the map's back button shows, and its analytics. */
interface BackButtonVisibilityDelegate {
    val backButtonVisibility: Observable<Boolean>
    val backEvent: Observable<Optional<AnalyticsEvent>>
}

/** A click on the map's back button. */
interface BackButtonClickDelegate {
    fun onBackClick()
}

/** Messages shown as snackbars. */
interface SnackbarDelegate {
    val messages: Observable<Consumable<UiText>>
}

/** Where the screen navigates onward. */
interface NavigateDelegate {
    val events: Observable<Any>
}

/** Back navigation out of ride creation, and the system back press. */
interface NavigateBackDelegate {
    val state: Observable<Boolean>
    val backEvents: Observable<Unit>
    fun onBackClicked()
}

/** Cancellation priming notes to show. */
interface CancellationDelegate {
    fun stream(): Observable<CancellationNote>
}

/** Reminder dialogs to show. */
interface DialogDelegate {
    fun events(): Observable<DialogEvent>
}

/** The ticket reminder's answers. */
interface TicketReminderDelegate {
    fun acknowledge()
    fun enableTicket()

    fun onTicketReminderAccepted() = enableTicket()
    fun onTicketReminderRejected() = acknowledge()
}

/** The missing payment method reminder. */
interface PaymentMethodReminderDelegate {
    fun onDismissed()
    fun onAcknowledged()
    suspend fun shouldShowReminder(): Boolean

    fun onPaymentMethodReminderConfirmed() = onAcknowledged()
    fun onPaymentMethodReminderRejected() = onDismissed()
}

/** The icons of the ride-state buttons. */
interface RideStateTrackingDelegate {
    fun initialState(): Observable<Optional<*>>
    val primaryButton: Observable<*>
    val secondaryButton: Observable<*>
    val tertiaryButton: Observable<*>
}

/** Cancelling the ride being created. */
interface CancelRideDelegate
