/*
 * Supplies the product-selection modal sheet for the ride-creation fragment: its layout and its
 * title. bindView renders the Compose product picker into the inflated view, using the
 * ProductForwarder.
 */
package app.booking.ui

import android.view.View
import app.map.ProductForwarder
import app.res.R
import app.map2.RideCreationFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable as DisposableBag
import text.UiText
import app.ui.delegate.ViewDelegate

class ProductSelectionDelegate (private val viewModel: ProductForwarder) : ViewDelegate<RideCreationFragment> {

    override val layoutId: Int = R.layout.product_selection_modal_sheet

    override val screenSpec: UiText = UiText.fromRes(R.string.product_selection_title)

    override fun bindView(fragment: RideCreationFragment, view: View, disposables: DisposableBag)  {
        renderProductSelection(viewModel, view)
    }
}
