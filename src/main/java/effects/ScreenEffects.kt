package effects

import android.view.View
import address.format.AddressFormatter
import app.announcement.AreaToShow
import app.announcement.BottomSheetDelegate
import app.announcement.MenuIconDelegate
import app.announcement.OfferList
import app.announcement.RideOptionsForm
import app.announcement.ServiceAreaDelegate
import app.announcement.SnackbarDelegate
import app.booking.AreaChecker
import app.booking.BookingTimeLabeler
import app.di2.DateFormatter
import app.events.Dispatcher
import app.map2.RideCreationFragment
import app.payment2.MoneyFormatter
import app.tracking.events.AnalyticsEvent
import app.tracking.events.MapMenuButtonTap
import bottomsheet.SheetContent
import com.dormeria.lib.api.models.ApiArea
import com.dormeria.lib.api.models.ApiBoundingBox
import consumables.Consumable
import dagger.internal.Factory
import dagger.internal.Provider
import flow.Feature
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import knot.Knot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import marketing.StreamMarketingMessagesAction
import marketing.StreamMarketingMessagesAction.InboxState
import navigation.backTargetOf
import org.json.JSONArray
import org.json.JSONObject
import ride.BookingTimeStep
import ride.ProductSelectionContent
import ride.RideEvent
import text.UiText
import ui.UiComponent
import java.util.Optional

/** The snackbar texts the plug-ins queue, each shown once. */
class SnackbarEvents(snackbarEventQueue: Dispatcher<UiText>) : SnackbarDelegate {
    override val messages: Observable<Consumable<UiText>> = snackbarEventQueue.observe().map { Consumable(it) }
}

/**
 * The map's menu button: shown while the ride has no step to go back to, with a dot while the
 * marketing inbox holds unread messages; a click opens the drawer.
 */
class MenuIcon(
    knot: Knot<RideEvent>,
    private val uiComponent: UiComponent,
    streamMarketingMessagesAction: StreamMarketingMessagesAction,
) : MenuIconDelegate {
    override val menuVisibility: Observable<Boolean> = knot.state
        .map { state -> state !is RideEvent.ActiveRideState || backTargetOf(state.content) == null }
        .distinctUntilChanged()

    override val notificationDotVisibility: Observable<Boolean> = streamMarketingMessagesAction.messages()
        .map { inbox -> inbox is InboxState.Loaded.Items && inbox.items.any { !it.isRead } }
        .asObservable()
        .distinctUntilChanged()

    override val menuEvent: Observable<Optional<AnalyticsEvent>> = Observable.just(Optional.of(MapMenuButtonTap))

    override fun onMenuClick() = uiComponent.openDrawer()
}

/**
 * The service area of the ride's product on the map: its bounding box, and whether the pickup lies
 * outside it.
 */
class ServiceAreas(private val knot: Knot<RideEvent>, private val areaChecker: AreaChecker) : ServiceAreaDelegate {
    private val activeStates = knot.state.asFlow()

    override fun areasToShow(): Flow<List<AreaToShow>> = activeStates
        .map { state -> listOfNotNull((state as? RideEvent.ActiveRideState)?.product?.boundingBox?.toAreaToShow()) }
        .distinctUntilChanged()

    override fun selectedArea(): Flow<AreaToShow?> = flowOf(null)

    override fun stationArea(): Flow<AreaToShow?> = flowOf(null)

    override fun serviceAreaErrorVisible(): Flow<Boolean> = activeStates
        .map { state ->
            val active = state as? RideEvent.ActiveRideState
            val box = active?.product?.boundingBox
            val pickup = active?.content?.route?.pickup?.area
            box != null && pickup != null && !areaChecker(pickup, listOf(box.toApiArea()))
        }
        .distinctUntilChanged()

    private fun ApiBoundingBox.ring() = listOf(
        listOf(minLng, minLat), listOf(maxLng, minLat), listOf(maxLng, maxLat), listOf(minLng, maxLat), listOf(minLng, minLat),
    )

    private fun ApiBoundingBox.toApiArea() = ApiArea(coordinates = listOf(listOf(ring())))

    private fun ApiBoundingBox.toAreaToShow() = AreaToShow(
        color = AREA_COLOR,
        opacity = 1f,
        strokeWeight = 2,
        fillColor = AREA_COLOR,
        fillOpacity = 0.1f,
        zIndex = 0,
        area = JSONObject()
            .put("type", "Polygon")
            .put("coordinates", JSONArray().put(JSONArray(ring().map { JSONArray(it) }))),
    )

    private companion object {
        const val AREA_COLOR = "#1E88E5"
    }
}

/**
 * The bottom sheet's content for the ride's step: choosing the product and the route (at a station of a product
 * that has them), the time, the ride's options, the solutions offered for the created ride, and its checkout; a step of
 * another kind binds its items anew. The backend's offer of an inquiry ([ProductSelectionContent.Offered]) shows [NoSheet].
 */
class SheetContents(
    knot: Knot<RideEvent>,
    private val productItems: Provider<out SheetContent>,
    private val timerItems: Provider<out SheetContent>,
    private val scheduleItems: Provider<out SheetContent>,
    private val rulesItems: Provider<out SheetContent>,
    private val rulesHeader: Provider<out SheetContent>,
    private val rulesFooter: Provider<out SheetContent>,
    private val bookingSummaryItems: Provider<out SheetContent>,
    private val providerItems: Provider<out SheetContent>,
    private val paymentItems: Provider<out SheetContent>,
) : BottomSheetDelegate {
    private val noSheet = Provider<SheetContent> { NoSheet }

    override val bottomSheetContent: Observable<SheetContent> = knot.state
        .flatMapMaybe { state ->
            val content = (state as? RideEvent.ActiveRideState)?.content
            Maybe.fromOptional(Optional.ofNullable(content.sheetFor()?.let { content?.type to it }))
        }
        .distinctUntilChanged()
        .map { (_, items) -> items.get() }

    /** The step's items; the backend's offer of an inquiry shows [NoSheet]: it has no sheet in the build. */
    private fun ProductSelectionContent?.sheetFor(): Provider<out SheetContent>? = when (this) {
        null, is ProductSelectionContent.ProductSelection, is ProductSelectionContent.Products,
        ProductSelectionContent.Loading, is ProductSelectionContent.Failed -> productItems
        is BookingTimeStep -> if (isPreBooking) scheduleItems else timerItems
        is ProductSelectionContent.Departure -> if (product.supportsStations) rulesFooter else rulesItems
        is ProductSelectionContent.Arrival -> if (product.supportsStations) rulesFooter else rulesHeader
        is ProductSelectionContent.Options -> bookingSummaryItems
        is ProductSelectionContent.Loaded -> paymentItems
        is ProductSelectionContent.OfferedState -> providerItems
        is ProductSelectionContent.Offered -> noSheet
        is ProductSelectionContent.Hidden -> previous.sheetFor()
        else -> productItems
    }
}

/**
 * The sheet of a step whose own sheet is not in the build (the backend's offer of an inquiry): empty, so the previous step's items are not left
 * to tap once the step has moved on.
 */
object NoSheet : SheetContent {
    override val layoutId: Int = app.res.R.layout.sheet_none
    override val sheetConfig: UiText? = null

    override fun bind(fragment: RideCreationFragment, view: View, disposables: CompositeDisposable) = Unit
}

/** A slot of the screen's plug-in set whose plug-in is not part of the app's code: it installs nothing. */
class EmptyEffect : Feature<RideEvent> {
    override fun attach(knot: Knot<RideEvent>) = Unit
}

class ShareLinkEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val areaChecker: Provider<AreaChecker>,
) : Factory<ServiceAreas> {
    override fun get() = ServiceAreas(knot.get(), areaChecker.get())

    companion object {
        @JvmStatic
        fun create(knot: Provider<Knot<RideEvent>>, areaChecker: Provider<AreaChecker>) = ShareLinkEffectFactory(knot, areaChecker)
    }
}

class MarketingEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val uiComponent: Provider<UiComponent>,
    private val streamMarketingMessagesAction: Provider<StreamMarketingMessagesAction>,
) : Factory<MenuIcon> {
    override fun get() = MenuIcon(knot.get(), uiComponent.get(), streamMarketingMessagesAction.get())

    companion object {
        @JvmStatic
        fun create(
            knot: Provider<Knot<RideEvent>>,
            uiComponent: Provider<UiComponent>,
            streamMarketingMessagesAction: Provider<StreamMarketingMessagesAction>,
        ) = MarketingEffectFactory(knot, uiComponent, streamMarketingMessagesAction)
    }
}

class ListEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val items: List<Provider<out SheetContent>>,
) : Factory<SheetContents> {
    override fun get() = SheetContents(knot.get(), items[0], items[1], items[2], items[3], items[4], items[5], items[6], items[7], items[8])

    companion object {
        @JvmStatic
        fun create(
            knot: Provider<Knot<RideEvent>>,
            productItems: Provider<out SheetContent>,
            timerItems: Provider<out SheetContent>,
            scheduleItems: Provider<out SheetContent>,
            rulesItems: Provider<out SheetContent>,
            rulesHeader: Provider<out SheetContent>,
            rulesFooter: Provider<out SheetContent>,
            bookingSummaryItems: Provider<out SheetContent>,
            providerItems: Provider<out SheetContent>,
            paymentItems: Provider<out SheetContent>,
        ) = ListEffectFactory(
            knot,
            listOf(productItems, timerItems, scheduleItems, rulesItems, rulesHeader, rulesFooter, bookingSummaryItems, providerItems, paymentItems),
        )
    }
}

/** The Booking slot: the ride-options form over the screen's knot, its booking time labelled. */
class BookingEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val bookingDateFormatter: Provider<BookingTimeLabeler>,
) : Factory<RideOptionsForm> {
    override fun get() = RideOptionsForm(knot.get(), bookingDateFormatter.get())

    companion object {
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun create(
            knot: Provider<Knot<RideEvent>>, bookingRepository: Provider<*>, passengerRepository: Provider<*>,
            bookingDateFormatter: Provider<BookingTimeLabeler>, router: Provider<*>, tracker: Provider<*>, paymentMethodEffect: Provider<*>,
        ) = BookingEffectFactory(knot, bookingDateFormatter)
    }
}

/** The ProviderList slot: the offers list over the screen's knot, its texts formatted. */
class ProviderListEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val addressFormatter: Provider<AddressFormatter>,
    private val moneyFormatter: Provider<MoneyFormatter>,
    private val dateFormatter: Provider<DateFormatter>,
) : Factory<OfferList> {
    override fun get() = OfferList(knot.get(), addressFormatter.get(), moneyFormatter.get(), dateFormatter.get())

    companion object {
        @JvmStatic
        fun create(
            knot: Provider<Knot<RideEvent>>, addressFormatter: Provider<AddressFormatter>,
            getPaymentProviders: Provider<MoneyFormatter>, dateFormatter: Provider<DateFormatter>,
        ) = ProviderListEffectFactory(knot, addressFormatter, getPaymentProviders, dateFormatter)
    }
}
