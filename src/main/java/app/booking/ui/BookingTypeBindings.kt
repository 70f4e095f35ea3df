/*
 * Wires the booking type step's three option views to a TimeSelectionDelegate. There are two
 * public entry points, called separately. setupBookingTypeClicks installs click listeners that
 * forward the choice to the delegate. bindBookingType subscribes to the delegate's bookingType and
 * optionsEnabled streams and writes each emission into the views' visibility and enabled state.
 * Both subscriptions are registered with the caller's disposables, so their lifetime follows that
 * container.
 */
package app.booking.ui

import android.view.View
import app.announcement.BookingType
import app.announcement.TimeSelectionDelegate
import observers.observe
import app.booking.R
import app.map2.RideCreationFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable as Disposables
import app.tracking.events.OptionOneSelected
import app.tracking.events.OptionTwoSelected
import app.util3.ViewUtils
import tracking.logEvent

/**
 * Bind the [BookingType] to the UI.
 *
 * Observe the given [viewModel] for changes and update the UI accordingly.
 */
fun bindBookingType(
    viewModel: TimeSelectionDelegate,
    disposables: Disposables,
    view: View,
    fragment: RideCreationFragment
) {
    observeBookingType(viewModel, disposables, view, fragment)
}

/**
 * Set the required click listeners for the booking type step.
 */
fun setupBookingTypeClicks(view: View, viewModel: TimeSelectionDelegate) {
    setBookingTypeClickListeners(view, viewModel)
}

private fun observeBookingType(
    viewModel: TimeSelectionDelegate,
    disposables: Disposables,
    view: View,
    fragment: RideCreationFragment
) {

    // The views are looked up once and captured by both observer lambdas, so every emission
    // updates these same instances.
    val optionOne = view.findViewById<View>(R.id.option_one)
    val optionTwo = view.findViewById<View>(R.id.option_two)
    val optionThree = view.findViewById<View>(R.id.option_three)

    observe(viewModel.bookingType(), disposables) { updateOptionVisibility(optionOne, optionTwo, optionThree, it) }
    observe(viewModel.optionsEnabled(), disposables) { setOptionsEnabled(optionOne, optionTwo, optionThree, it) }
}

private fun setBookingTypeClickListeners(view: View, viewModel: TimeSelectionDelegate) {
    view.findViewById<View>(R.id.option_one).setOnClickListener { onOptionOneClick(viewModel, it) }
    view.findViewById<View>(R.id.option_two).setOnClickListener { onOptionTwoClick(viewModel, it) }
    view.findViewById<View>(R.id.option_three).setOnClickListener { onOptionThreeClick(viewModel, it) }
}

/**
 * Logs the tracking event before changing the selection on the delegate.
 */
private fun onOptionOneClick(viewModel: TimeSelectionDelegate, clickedView: View) {
    logEvent(OptionOneSelected)
    viewModel.selectOptionOne()
}

private fun onOptionTwoClick(viewModel: TimeSelectionDelegate, clickedView: View) {
    logEvent(OptionTwoSelected)
    viewModel.selectOptionTwo()
}

private fun onOptionThreeClick(viewModel: TimeSelectionDelegate, clickedView: View) {
    viewModel.selectOptionTwo()
}

/**
 * Example: AdHocAndPreBook shows options one and two, AdHocOnly shows only option one, and
 * PreBookOnly shows only option three; any other value hides all three.
 */
private fun updateOptionVisibility(optionOne: View, optionTwo: View, optionThree: View, bookingType: BookingType) {
    ViewUtils.setVisible(optionOne, bookingType == BookingType.AdHocAndPreBook || bookingType == BookingType.AdHocOnly)
    ViewUtils.setVisible(optionTwo, bookingType == BookingType.AdHocAndPreBook)
    ViewUtils.setVisible(optionThree, bookingType == BookingType.PreBookOnly)
}

/**
 * One flag drives all three options together, including those currently hidden.
 */
private fun setOptionsEnabled(optionOne: View, optionTwo: View, optionThree: View, enabled: Boolean) {
    optionOne.isEnabled = enabled
    optionTwo.isEnabled = enabled
    optionThree.isEnabled = enabled
}
