/*
 * Defines the booking type step of the ride creation flow and supplies its layout and title. On
 * binding it logs that the screen was shown, installs the option click listeners, and then
 * subscribes the options to the delegate's state through the BookingTypeBindings helpers.
 */
package app.booking.ui

import android.view.View
import app.announcement.TimeSelectionDelegate
import app.binding.BindingDelegate
import app.booking.R
import app.di3.StringResources
import app.map2.RideCreationFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable as Disposables
import app.tracking.events.BookingTypeScreenShown
import text.UiText
import tracking.logEvent

/**
 * Delegate that represents the booking type step in the ride creation flow.
 */
class BookingTypeDelegate(private val viewModel: TimeSelectionDelegate) : BindingDelegate<RideCreationFragment> {

    override val layoutId: Int = R.layout.step_booking_type

    override val title: UiText = UiText.fromResource(StringResources.booking_type_title)

    override fun bindFragment(fragment: RideCreationFragment, view: View, disposables: Disposables) {
        logEvent(BookingTypeScreenShown)
        setupBookingTypeClicks(view, viewModel)
        bindBookingType(viewModel, disposables, view, fragment)
    }
}
