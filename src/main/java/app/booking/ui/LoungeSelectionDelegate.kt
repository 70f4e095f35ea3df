/*
 * Drives one lounge step of the ride creation flow, with the LocationKind given at construction
 * choosing between the departure and arrival variants. That value selects the title, the text and
 * icon written into the view, and the tracking event that is logged. Click handling and data
 * binding are passed on to the LocationSelectionDelegate together with the same lounge value.
 */
package app.booking.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.announcement.LocationSelectionDelegate
import app.binding.BindingDelegate
import app.booking.R
import app.di3.StringResources
import icons.ColorRes
import app.location.LocationKind
import app.map2.RideCreationFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable as Disposables
import app.tracking.events.ArrivalLoungeShown
import app.tracking.events.DepartureLoungeShown
import text.UiText
import tracking.logEvent

/**
 * Delegate that represents either the arrival or departure lounge step in the ride creation flow.
 */
class LoungeSelectionDelegate(
    private val viewModel: LocationSelectionDelegate,
    private val lounge: LocationKind
) : BindingDelegate<RideCreationFragment> {

    override val layoutId: Int = R.layout.step_lounge

    /**
     * The when is an expression, so it must cover every LocationKind; a new kind needs a branch
     * here and in bindToView.
     */
    override val title: UiText = when (lounge) {
        LocationKind.Departure -> UiText.fromResource(StringResources.departure_lounge)
        LocationKind.Arrival -> UiText.fromResource(StringResources.arrival_lounge)
    }

    override fun bindFragment(fragment: RideCreationFragment, view: View, disposables: Disposables) {
        view.bindLoungeClicks(viewModel, lounge)
        viewModel.bindLounge(disposables, view, fragment)
    }

    /**
     * The shown event for each lounge is logged here, not in bindFragment.
     */
    override fun bindToView(fragment: RideCreationFragment, view: View) {
        val titleView = view.findViewById<TextView>(R.id.lounge_title)
        val iconView = view.findViewById<ImageView>(R.id.lounge_icon)
        when (lounge) {
            LocationKind.Departure -> {
                logEvent(DepartureLoungeShown)
                titleView.text = view.context.getText(StringResources.departure_lounge)
                iconView.setImageResource(ColorRes.ic_departure)
            }
            LocationKind.Arrival -> {
                logEvent(ArrivalLoungeShown)
                titleView.text = view.context.getText(StringResources.arrival_lounge)
                iconView.setImageResource(ColorRes.ic_arrival)
            }
        }
    }
}
