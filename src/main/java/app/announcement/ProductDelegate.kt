package app.announcement

import app.booking.ui.ProductSelectionViewState
import app.tracking.events.AnalyticsEvent
import geofence.GeofenceSpec
import io.reactivex.rxjava3.core.Observable
import java.util.Optional
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asObservable

/**
 * The product choice of the ride-creation screen: the product selection sheet, the selected
 * product's area on the map and the map's product button. [ProductSelectionPresenter] implements it.
 */
interface ProductDelegate {
    /** Closes an open product selection, or asks for one to open. */
    fun dismissSelection()

    val observeSelectionState: Flow<ProductSelectionViewState>

    fun observeSelectedProductJson(): Flow<*>

    /** Marks [productId] as chosen in the open selection. */
    fun selectProduct(productId: String)

    fun observeIsSelectingProduct(): Flow<Boolean>

    /** Makes [productId] the product of the ride and loads it. */
    fun requestProductSelection(productId: String)

    fun close()

    fun observeProductAreaMarkers(): Flow<*>

    val productButtonVisibility: Observable<Boolean> get() = observeIsSelectingProduct().asObservable()

    val productEvent: Observable<Optional<AnalyticsEvent>> get() = Observable.just(Optional.empty())

    fun onProductClick() = dismissSelection()

    val selectedProducts: Flow<ProductSelectionViewState> get() = observeSelectionState

    fun productConfirmed(product: GeofenceSpec) = requestProductSelection(product.id)

    fun productConfirmed(productId: String) = requestProductSelection(productId)

    fun onProductSelectionCloseButtonClicked() = close()
}
