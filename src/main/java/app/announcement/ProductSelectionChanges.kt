package app.announcement

import app.booking.ProductAreaFilter
import app.booking.ShouldShowProductSelectionButtonAction
import com.dormeria.lib.api.models.ApiArea
import com.dormeria.lib.api.models.ApiBoundingBox
import com.dormeria.lib.api.models.ApiProduct
import geofence.GeofenceSpec
import org.json.JSONArray
import org.json.JSONObject
import ride.PickupMode
import ride.ProductSelectionContent
import ride.ProductsContent
import ride.ProductSettings

/** Closes the product choice (back to the step it was opened over). */
internal data object SelectionCleared

/** Marks a product of the open choice as selected. */
internal data class SelectProductId(val productId: String)

/** The product of the ride has been loaded. */
internal data class ProductSelected(val product: ApiProduct)

/** The products step, its products loaded. */
internal data class ProductsLoaded(val step: ProductSelectionContent.Products.Loaded)

/** The products step of the [loaded] products, with the announcements of the chosen one. */
internal fun productsLoaded(loaded: Pair<List<ApiProduct>, ApiProduct>) =
    ProductsLoaded(ProductSelectionContent.Products.Loaded(ProductsContent(loaded.first, loaded.second.announcements), loaded.second))

/** Asks the booking screen for the product choice. */
internal data object SelectionEvent

/** Publishes the product button's visibility for the current step. */
internal data object DismissSelection

internal val ToggleProductSelectionButtonVisibility.currentProduct: ProductSelectionContent? get() = step

/** Without a ride step there is no product button. */
internal suspend operator fun ShouldShowProductSelectionButtonAction.invoke(content: ProductSelectionContent?): Boolean =
    content != null && hasProducts(content)

internal operator fun ProductAreaFilter.invoke(products: List<GeofenceSpec>, selectedId: String?) =
    filterProducts(products, selectedId)

internal val ApiProduct.bookingBoundingBox: ApiBoundingBox? get() = boundingBox

/** The box around the product's service area. */
internal val ApiProduct.areaBoundingBox: ApiBoundingBox?
    get() {
        val points = area?.coordinates?.flatten()?.flatten().orEmpty().filter { it.size >= 2 }
        if (points.isEmpty()) return null
        return ApiBoundingBox(points.minOf { it[1] }, points.minOf { it[0] }, points.maxOf { it[1] }, points.maxOf { it[0] })
    }

internal val ApiProduct.settings: ProductSettings
    get() = ProductSettings(if (supportsStations) PickupMode.Stations else PickupMode.DoorToDoor)

/** The area as GeoJSON geometry. */
internal fun ApiArea.toJsonObject(): JSONObject =
    JSONObject().put("type", type).put("coordinates", JSONArray(coordinates))

internal fun GeofenceSpec.toProductArea(toJson: (ApiArea) -> JSONObject): JSONObject =
    JSONObject().put("id", id).put("name", name).put("area", toJson(shape.area))
