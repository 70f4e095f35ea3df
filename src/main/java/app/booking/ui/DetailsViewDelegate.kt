/*
 * Supplies the details sheet for the ride-creation fragment: its layout and its title. bindView
 * wires the confirm button and the station views to the LocationSelectionDelegate, and only the
 * stations binding receives the disposable bag.
 */
package app.booking.ui

import android.view.View
import app.res.R
import app.announcement.LocationSelectionDelegate
import app.map2.RideCreationFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable as DisposableBag
import text.UiText
import app.ui.delegate.ViewDelegate

class DetailsViewDelegate(private val viewModel: LocationSelectionDelegate) : ViewDelegate<RideCreationFragment> {

    override val layoutId: Int = R.layout.details_sheet

    override val screenSpec: UiText = UiText.fromRes(R.string.details_title)

    override fun bindView(fragment: RideCreationFragment, view: View, disposables: DisposableBag) {

        bindConfirmButton(view, viewModel)
        bindStations(viewModel, disposables, view)
    }
}
