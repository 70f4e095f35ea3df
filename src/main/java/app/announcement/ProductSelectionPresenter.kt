/*
 * Drives product selection for a ride by turning user calls and loaded data into changes on a
 * ride-state knot, and by reading that state back out as flows for the UI. The attach method
 * registers event sources, reducers and actions. The sources turn the show-product-selection
 * outcome, entry into Loading content and loaded products into changes. The reducers move Planning
 * or Active state into product-selection, products or product-details content and queue actions.
 * The actions load products, send selection events and publish button visibility through a state
 * flow, while the observe methods map product-selection content into view state, JSON and map
 * markers.
 */
package app.announcement

import app.booking.ProductAreaFilter as GenerateProductAreaMapMarkersAction
import app.booking.ShouldShowProductSelectionButtonAction
import app.booking.UpdateSelectedProductAction
import camera.MapMovement
import com.dormeria.lib.api.models.ApiArea
import de.halfbit.knot3.CompositeKnot
import flow.Feature
import knot.Knot
import flow.flowPerform
import flow.bindFlowSource as flowSource
import flow.launchWatch as suspendWatch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.rx3.asFlow
import mapping.mapMovementFor
import mapping.mapValue
import mapping.toBoundingBox
import mapping.toMapPin
import mapping.toPreviousContent
import outcome.Result2 as Outcome
import outcome.getOrNull
import product.areasEqual
import product.GetSelectedProductAction
import product.ProductSelectionEventSender
import product.ShowProductSelectionAction
import ride.MapDecorations
import ride.ProductSelectionContent as RideContent
import ride.RideEvent as RideState
import ride.RouteEndpoints
import ride.boundingBoxOf
import ride.toProductItem
import app.events.SnackbarQueue as Dispatcher
import app.booking.ui.ProductSelectionViewState

class ProductSelectionPresenter(
    private val areaId: String?,
    private val knot: CompositeKnot<RideState>,
    private val getSelectedProductAction: GetSelectedProductAction,
    private val shouldShowProductSelectionButtonAction: ShouldShowProductSelectionButtonAction,
    private val updateSelectedProductAction: UpdateSelectedProductAction,
    private val showProductSelectionAction: ShowProductSelectionAction,
    private val productSelectionEventSender: ProductSelectionEventSender,
    private val generateProductAreaMapMarkersAction: GenerateProductAreaMapMarkersAction,
    private val snackbarEventQueue: Dispatcher
) : ProductDelegate, Feature<RideState> {

    /**
     * Starts false and is written only by the ToggleProductSelectionButtonVisibility action; being
     * a StateFlow, new collectors get the latest value and equal consecutive values are not
     * re-emitted.
     */
    private val isSelectingProductState = MutableStateFlow(false)
    /**
     * Exposed typed as a plain Flow so callers see only the read side.
     */
    private val isSelectingProductFlow: Flow<Boolean> = isSelectingProductState

    override fun dismissSelection() {
        knot.change.accept(SelectionCleared)
    }

    /**
     * The getter builds a new flow on each access; only Active states with ProductSelection
     * content emit, so other content leaves the last view state in place. Example: products [a, b]
     * with selectedProductId "b" gives b as the first field; an id missing from the list gives
     * null.
     */
    override val observeSelectionState: Flow<ProductSelectionViewState>
        get() = knot.state.asFlow()
            .filterIsInstance<RideState.Active>()
            .map { it.content }
            .filterIsInstance<RideContent.ProductSelection>()
            .map { content ->
                ProductSelectionViewState(
                    content.products.firstOrNull { it.id == content.selectedProductId },
                    content.products.firstOrNull { it.id == content.currentProductId },
                )
            }

    /**
     * Unlike observeSelectionState, Active content that is not ProductSelection maps to null, so
     * consumers see null once selection ends; Planning states emit nothing.
     */
    override fun observeSelectedProductJson() = knot.state
        .asFlow()
        .filterIsInstance<RideState.Active>()
        .map { it.content as? RideContent.ProductSelection }
        .map { content -> content?.products?.firstOrNull { it.id == content.selectedProductId } }
        .map { product -> product?.toProductArea(ApiArea::toJsonObject) }

    /**
     * The SelectProductId reducer acts only while the content is ProductSelection; an id not in
     * the product list clears the selection to null.
     */
    override fun selectProduct(productId: String) {
        knot.change.accept(SelectProductId(productId))
    }

    override fun observeIsSelectingProduct(): Flow<Boolean> = isSelectingProductFlow

    /**
     * The parameter shadows the constructor's knot, so inside this block knot.state reads the
     * attached knot, while the other methods push changes to the composite one.
     */
    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime<Any, Any> {
            events {
                flowSource {
                    // Each outcome becomes one change: a single product becomes LoadProduct, and a
                    // choice becomes ProductSelectionState with the preselected product used as
                    // both selected and current product.
                    showProductSelectionAction(areaId)
                        .map { outcome ->
                            val mapped = when (outcome) {
                                is Outcome.Failure -> outcome
                                is Outcome.Success -> Outcome.Success(
                                    when (val result = outcome.value) {
                                        is ShowProductSelectionAction.Result.SingleProduct ->
                                            LoadProduct(result.productId)

                                        is ShowProductSelectionAction.Result.ProductChoice ->
                                            ProductSelectionState(
                                                result.products.map { it.toProductItem() },
                                                result.preselectedProduct?.toProductItem(),
                                                result.preselectedProduct?.toProductItem(),
                                            )
                                    }
                                )
                            }
                            // On failure the error message is queued for the snackbar and an empty
                            // ProductSelectionState is still emitted, so the state moves into
                            // product selection with no products rather than staying put.
                            when (mapped) {
                                is Outcome.Failure -> {
                                    snackbarEventQueue.accept(mapped.error.message)
                                    ProductSelectionState(emptyList(), null, null)
                                }

                                is Outcome.Success -> mapped.value
                            }
                        }
                }
                // Emits DismissSelection once when the source starts, so button visibility is
                // computed for whatever content is current at attach time.
                flowSource { flowOf(DismissSelection) }
                // The products step loads the products anew, with the announcements of the one chosen, and goes on with that one.
                flowSource {
                    // distinctUntilChanged makes a load start only on the transition into Loading
                    // content; when content leaves Loading, flatMapLatest switches to an empty
                    // flow and cancels the running load. Failed results are dropped.
                    knot.state.asFlow().map { (it as? RideState.Active)?.content == RideContent.Loading }.distinctUntilChanged()
                        .flatMapLatest { loading -> if (loading) getSelectedProductAction.withProducts().mapNotNull { it.getOrNull() } else emptyFlow() }
                        .map(::productsLoaded)
                }
                // distinctUntilChanged on the content keeps the same Loaded content from firing
                // ProductSelected again; only Loaded content with a non-null selectedProduct
                // passes.
                flowSource {
                    knot.state.asFlow().filterIsInstance<RideState.Active>().map { it.content }.distinctUntilChanged()
                        .filterIsInstance<RideContent.Products.Loaded>().mapNotNull { it.selectedProduct }.map(::ProductSelected)
                }
            }

            changes {
                // Leaves the state as it is and only queues the load for the requested id.
                reduce<LoadProduct> { change ->
                    this + LoadSelectedProductAction(change.productId)
                }

                // The products step follows the start, the product choice and the step loading the products anew.
                reduce<ProductsLoaded> { change ->
                    when (this) {
                        is RideState.Planning -> RideState.Active(request, options, change.step, MapDecorations()).copy(location = location).only
                        is RideState.Active -> if (content == RideContent.Loading || content is RideContent.Initial) copy(content = change.step).only else only
                    }
                }

                reduce<DismissSelection> {
                    // For Planning state the content passed is null.
                    this + ToggleProductSelectionButtonVisibility((this as? RideState.Active)?.content)
                }

                // Fits the map to the products when boundingBoxOf returns a box, otherwise keeps
                // the current map movement.
                reduce<ProductSelectionState> { change ->
                    val movement = boundingBoxOf(change.products)
                        ?.let { MapMovement.FitBounds(it) } ?: mapMovement
                    // From Planning a fresh Active state is built with null in the fourth slot;
                    // from Active the current content goes there instead, which is what the
                    // SelectionCleared reducer later restores through toPreviousContent.
                    when (this) {
                        is RideState.Planning -> RideState.Active(
                            request,
                            options,
                            RideContent.ProductSelection(
                                change.products,
                                change.selectedProduct?.id,
                                change.currentProduct?.id,
                                null,
                                movement,
                            ),
                            MapDecorations(),
                        ).copy(location = location).only

                        is RideState.Active -> copy(
                            content = RideContent.ProductSelection(
                                change.products,
                                change.selectedProduct?.id,
                                change.currentProduct?.id,
                                content,
                                movement,
                            )
                        ).only
                    }
                }

                reduce<ProductSelected> { change ->
                    val product = change.product
                    // Both boxes are null when the product has no such box, which lets the
                    // fallback chain below go on to the next choice.
                    val bookingMovement = change.product.bookingBoundingBox
                        ?.let { MapMovement.FitBounds(it.toBoundingBox()) }
                    val areaMovement = product.areaBoundingBox
                        ?.let { MapMovement.FitBounds(it.toBoundingBox()) }
                    when (this) {
                        is RideState.Planning -> {
                            // Route-based framing wins, then the product's boxes, then the current one
                            val movement = origin?.let { mapMovementFor(it.value, destination?.value, viewport) }
                                ?: bookingMovement
                                ?: areaMovement
                                ?: mapMovement
                            // Pins are mapped only for the ProductDetails branch; the route branch
                            // uses pickup and dropoff directly.
                            val originPin = origin?.mapValue { it.toMapPin() }
                            val destinationPin = destination?.mapValue { it.toMapPin() }
                            // Only when both pickup and dropoff are set does the product go
                            // straight to route confirmation, using the product's settings mode;
                            // otherwise it shows details with the draft and pins.
                            val content = if (pickup != null && dropoff != null) {
                                RideContent.Confirmation.WithRoute(
                                    null,
                                    movement,
                                    RouteEndpoints(pickup, dropoff, product.settings.mode),
                                    product,
                                )
                            } else {
                                RideContent.ProductDetails(draft, originPin, destinationPin, null, movement, null, product)
                            }
                            RideState.Active(request, options, content, MapDecorations()).copy(location = location).only
                        }

                        is RideState.Active -> {
                            // The Active path ignores the route and booking box, framing only by
                            // the area box or the current movement, and resets decorations.
                            val active = copy(
                                content = RideContent.ProductDetails(
                                    null, null, null, null, areaMovement ?: mapMovement, null, product
                                ),
                                decorations = MapDecorations(),
                            )
                            // The visibility toggle is computed from the new ProductDetails
                            // content, not from the previous content.
                            active.only + ToggleProductSelectionButtonVisibility(active.content)
                        }
                    }
                }

                reduce<SelectProductId> { change ->
                    when (this) {
                        is RideState.Planning -> only
                        is RideState.Active -> {
                            // Copying the property into a local lets the is-check smart-cast it.
                            val content = content
                            if (content is RideContent.ProductSelection) {
                                // A missing id yields null, so selecting an unknown id deselects.
                                val selected = content.products.firstOrNull { it.id == change.productId }
                                copy(content = content.copy(selectedProductId = selected?.id)).only
                            } else {
                                only
                            }
                        }
                    }
                }

                reduce<SelectionCleared> {
                    when (this) {
                        is RideState.Active -> {
                            val content = content
                            if (content is RideContent.ProductSelection) {
                                // If toPreviousContent returns null, the state is left unchanged.
                                content.toPreviousContent()?.let { copy(content = it) }?.only ?: only
                            } else {
                                // Outside product selection no content changes; the SelectionEvent
                                // action is queued instead.
                                this + SelectionEvent
                            }
                        }

                        is RideState.Planning -> this + SelectionEvent
                    }
                }
            }

            actions {
                flowPerform<LoadSelectedProductAction> {
                    // flatMapLatest cancels the load still running for an earlier
                    // LoadSelectedProductAction, so only the newest request can produce
                    // the products step. The selected id is applied before subscribing, so the
                    // product flow reflects that update. Failed outcomes are dropped, and
                    // distinctUntilChanged with areasEqual suppresses emissions whose areas match
                    // the previous one.
                    flatMapLatest { action ->
                        applySelectedProductId(action.productId)
                        // Runs only after applySelectedProductId has returned, so the stored
                        // selection is updated first.
                        getSelectedProductAction.withProducts().mapNotNull { it.getOrNull() }
                    }
                        .distinctUntilChanged { old, new -> areasEqual(old.second, new.second) }
                        .map(::productsLoaded)
                }

                suspendWatch<SelectionEvent> {
                    // Each SelectionEvent results in one send call.
                    productSelectionEventSender.send()
                }

                // Publishes whether the product selection button should be shown for the content
                suspendWatch<ToggleProductSelectionButtonVisibility> { action ->
                    isSelectingProductState.emit(shouldShowProductSelectionButtonAction(action.currentProduct))
                }
            }
        }
    }

    override fun requestProductSelection(productId: String) {
        // Goes through the LoadProduct reducer, which queues LoadSelectedProductAction, so the id
        // is stored before the products are fetched.
        knot.change.accept(LoadProduct(productId))
    }

    override fun close() {
        // Sends the same change as dismissSelection.
        knot.change.accept(SelectionCleared)
    }

    /**
     * Emits null markers while Active content is not ProductSelection; Planning states emit
     * nothing.
     */
    override fun observeProductAreaMarkers() = knot.state.asFlow()
        .filterIsInstance<RideState.Active>()
        .map { it.content as? RideContent.ProductSelection }
        .map { content ->
            content?.products?.let { generateProductAreaMapMarkersAction(it, content.selectedProductId) }
        }

    private suspend fun applySelectedProductId(areaId: String?) {
        // A null id skips the update, but the caller still loads products with whatever selection
        // is already stored.
        if (areaId == null) return

        updateSelectedProductAction(areaId)
    }
}
