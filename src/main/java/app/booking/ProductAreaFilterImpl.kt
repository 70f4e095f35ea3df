/*
 * Returns every product with its selection state set. Each product whose area id equals the given
 * id is marked selected. Each also gets a point check that needs the point inside that product's
 * area and passes isOutsideAreas against the list being built.
 */
package app.booking

import geofence.GeofenceSpec

internal class ProductAreaFilterImpl(private val areasContainPointAction: AreaChecker) :
    ProductAreaFilter {
    override fun filterProducts(products: List<GeofenceSpec>, selectedGeoAreaId: String?) =
        buildList {
            for (product in products) {
                add(
                    product.withSelectionState(isSelected = product.areaId == selectedGeoAreaId) { point, area ->
                        areasContainPointAction(
                            departurePoint = point,
                            areas = listOf(area),
                        ) && isOutsideAreas(this@buildList, point)
                    },
                )
            }
        }
}
