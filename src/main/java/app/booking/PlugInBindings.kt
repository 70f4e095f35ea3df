package app.booking

import app.api.CombinedApi
import app.di2.ClockSource
import dagger.internal.Factory
import dagger.internal.Provider
import product.GetSelectedProductAction

/* The graph's bindings of the date-time, pre-booking and points-of-interest plug-ins' own actions. */

/** Whether a changed date or time can be booked, asked of the backend. */
class BookingSubmitterFactory private constructor(
    private val api: Provider<CombinedApi>,
    private val clock: Provider<ClockSource>,
) : Factory<InquireDateTimeValidityAction> {
    override fun get() = InquireDateTimeValidityAction(api.get(), clock.get())

    companion object {
        @JvmStatic
        fun create(api: Provider<CombinedApi>, clock: Provider<ClockSource>) = BookingSubmitterFactory(api, clock)
    }
}

/** The pre-booking time picker's limits. */
class BookingClockFactory private constructor(private val clock: Provider<ClockSource>) : Factory<TimePickerConfigurator> {
    override fun get() = TimePickerConfigurator(clock.get())

    companion object {
        @JvmStatic
        fun create(clock: Provider<ClockSource>) = BookingClockFactory(clock)
    }
}

/** The points of interest of the selected product. */
class ProductPriceFactory private constructor(
    private val api: Provider<CombinedApi>,
    private val getSelectedProductAction: Provider<GetSelectedProductAction>,
) : Factory<PointOfInterestLoader> {
    override fun get() = PointOfInterestLoader(getSelectedProductAction.get(), api.get())

    companion object {
        @JvmStatic
        fun create(api: Provider<CombinedApi>, getSelectedProductAction: Provider<GetSelectedProductAction>) =
            ProductPriceFactory(api, getSelectedProductAction)
    }
}
