/*
 * Fills the layout's ComposeView with the product-selection screen. It collects the forwarder's
 * selectedProducts as state, starting from an all-null ProductSelectionViewState until the first
 * value arrives. Confirm and close taps are sent back to the same forwarder.
 */
package app.booking.ui

import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import app.compose.setScreenContent
import app.map.ProductForwarder
import app.res.R
import app.ui.state.collectState

fun renderProductSelection(viewModel: ProductForwarder, view: View) {
    inflateProductSelection(viewModel, view)
}

private fun inflateProductSelection(viewModel: ProductForwarder, view: View) {
    view.findViewById<ComposeView>(R.id.compose_view).setScreenContent {
        val state by collectState(viewModel.selectedProducts, ProductSelectionViewState(null, null))
        Content(state = state, onConfirmClicked = { product -> viewModel.productConfirmed(product) }, onCloseClicked = { viewModel.onProductSelectionCloseButtonClicked() })
    }
}
