/*
 * Holds the offered products plus the selected and current products, either of which may be null;
 * its text form is labelled ShowProductSelection.
 */
package app.announcement

import geofence.GeofenceSpec

internal data class ProductSelectionState(
    val products: List<GeofenceSpec>,
    val selectedProduct: GeofenceSpec?,
    val currentProduct: GeofenceSpec?
) {
    override fun toString(): String {
        return "ShowProductSelection(products=$products, selectedProduct=$selectedProduct, currentProduct=$currentProduct)"
    }
}
