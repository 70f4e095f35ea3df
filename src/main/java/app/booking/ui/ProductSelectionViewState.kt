package app.booking.ui

import geofence.GeofenceSpec

/**
 * Contains the data for the product selection [Content].
 */
data class ProductSelectionViewState(
    /**
     * The product that is currently selected.
     */
    val selectedProduct: GeofenceSpec?,
    /**
     * The current product.
     */
    val currentProduct: GeofenceSpec?
) {
    /**
     * Drives the confirm button; it is true even when the selection equals the current product.
     */
    val hasSelectedProduct: Boolean get() = selectedProduct != null
}
