/*
 * Dagger factories that each build one booking-sheet step from a plug-in dependency supplied by a
 * Provider. A factory keeps only the Provider and calls its get() inside its own get(). The
 * dependency is therefore resolved when a step is requested, not when the factory is built, and
 * each request constructs a new step object around whatever the Provider returns at that moment.
 * The two lounge factories share a LoungeSelectorFactory and differ only in asking it for a
 * departure or an arrival selector. Each companion create() takes the same arguments as the
 * constructor.
 */
package app.booking.ui

import app.announcement.LocationSelectionDelegate
import app.announcement.OfferViewModel
import app.announcement.PrebookingTimeSelectionDelegate
import app.announcement.RideOptionsViewModel
import app.announcement.TimeSelectionDelegate
import app.map.CompositeBookingDelegate
import app.map.ProductForwarder
import binding.asSheetContent
import bottomsheet.SheetContent
import dagger.internal.Factory
import dagger.internal.Provider

/** The booking-type step over the time-selection plug-in. */
class TimerItemsFactory(private val timeSelection: Provider<out TimeSelectionDelegate>) : Factory<BookingTypeDelegate> {
    /**
     * Resolves the Provider on every call and caches nothing, so two calls give two separate
     * BookingTypeDelegate instances.
     */
    override fun get(): BookingTypeDelegate = BookingTypeDelegate(timeSelection.get())

    companion object {
        // @JvmStatic lets Java callers write TimerItemsFactory.create(...) without going through
        // Companion; the other factories' create() work the same way.
        @JvmStatic
        fun create(timeSelection: Provider<out TimeSelectionDelegate>) = TimerItemsFactory(timeSelection)
    }
}

/** The search sheet (date, time and series pickers) over the pre-booking time plug-in. */
class ScheduleItemsFactory(private val timeSelection: Provider<out PrebookingTimeSelectionDelegate>) : Factory<SearchSheetBinder> {
    override fun get(): SearchSheetBinder = SearchSheetBinder(timeSelection.get())

    companion object {
        @JvmStatic
        fun create(timeSelection: Provider<out PrebookingTimeSelectionDelegate>) = ScheduleItemsFactory(timeSelection)
    }
}

/** The departure step over the location-selection plug-in. */
class RulesItemsFactory(
    private val selectors: LoungeSelectorFactory,
    private val locationSelection: Provider<out LocationSelectionDelegate>,
) : Factory<LoungeSelectionDelegate> {
    /**
     * Takes the same inputs as RulesHeaderFactory; only the selector method differs, and here it
     * is the departure one.
     */
    override fun get(): LoungeSelectionDelegate = selectors.createDepartureSelector(locationSelection.get())

    companion object {
        @JvmStatic
        fun create(selectors: LoungeSelectorFactory, locationSelection: Provider<out LocationSelectionDelegate>) =
            RulesItemsFactory(selectors, locationSelection)
    }
}

/** The arrival step over the location-selection plug-in. */
class RulesHeaderFactory(
    private val selectors: LoungeSelectorFactory,
    private val locationSelection: Provider<out LocationSelectionDelegate>,
) : Factory<LoungeSelectionDelegate> {
    /**
     * Asks for the arrival selector; swapping this call with the departure factory's call would
     * swap the two steps.
     */
    override fun get(): LoungeSelectionDelegate = selectors.createArrivalSelector(locationSelection.get())

    companion object {
        @JvmStatic
        fun create(selectors: LoungeSelectorFactory, locationSelection: Provider<out LocationSelectionDelegate>) =
            RulesHeaderFactory(selectors, locationSelection)
    }
}

/** The station picker step over the location-selection plug-in. */
class RulesFooterFactory(private val locationSelection: Provider<out LocationSelectionDelegate>) : Factory<DetailsViewDelegate> {
    override fun get(): DetailsViewDelegate = DetailsViewDelegate(locationSelection.get())

    companion object {
        @JvmStatic
        fun create(locationSelection: Provider<out LocationSelectionDelegate>) = RulesFooterFactory(locationSelection)
    }
}

/** The product sheet over the product plug-in's forwarder. */
class ProductItemsFactory(private val products: Provider<out ProductForwarder>) : Factory<ProductSelectionDelegate> {
    override fun get(): ProductSelectionDelegate = ProductSelectionDelegate(products.get())

    companion object {
        @JvmStatic
        fun create(products: Provider<out ProductForwarder>) = ProductItemsFactory(products)
    }
}

/** The ride-options form over the Booking slot's plug-in. */
class BookingSummaryItemsFactory(private val booking: Provider<out RideOptionsViewModel>) : Factory<SylaVoSheet> {
    override fun get(): SylaVoSheet = SylaVoSheet(booking.get())

    companion object {
        @JvmStatic
        fun create(booking: Provider<out RideOptionsViewModel>) = BookingSummaryItemsFactory(booking)
    }
}

/** The offers list over the ProviderList slot's plug-in. */
class ProviderItemsFactory(private val providerList: Provider<out OfferViewModel>) : Factory<SheetContent> {
    /**
     * OfferScreen is wrapped by asSheetContent(), so callers receive the general SheetContent type
     * rather than the screen itself.
     */
    override fun get(): SheetContent = OfferScreen(providerList.get()).asSheetContent()

    companion object {
        @JvmStatic
        fun create(providerList: Provider<out OfferViewModel>) = ProviderItemsFactory(providerList)
    }
}

/** The checkout sheet over the payment plug-ins. */
class PaymentItemsFactory(private val payment: Provider<out CompositeBookingDelegate>) : Factory<InfoBannerDelegate> {
    /**
     * The payment plug-in is resolved at the moment the InfoBannerDelegate is built, once per
     * get().
     */
    override fun get(): InfoBannerDelegate = InfoBannerDelegate(payment.get())

    companion object {
        @JvmStatic
        fun create(payment: Provider<out CompositeBookingDelegate>) = PaymentItemsFactory(payment)
    }
}
