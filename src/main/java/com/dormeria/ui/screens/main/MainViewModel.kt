/*
 * Sends drawer UI events to a store and builds one observable per field from the store's state.
 * Start, imprint clicks and product-selection clicks go into store.change, while logout calls its
 * action directly. Each field output maps Ready states to one value and drops consecutive repeats.
 * imprintUrlClicks reads TextResult values from the same actions stream that the store was built
 * with.
 */
package com.dormeria.ui.screens.main

import signal.ErrorHandler
import account.LogoutUserAction
import com.dormeria.lib.api.models.ApiProduct
import io.reactivex.rxjava3.core.Observable as o_2
import drawer.Features
import drawer.LoadNavigationDrawerInitialDataAction
import drawer.Logo
import events.TextResult
import optional.ofNullable
import product.ProductSelectionEventSender
import product.SaveSelectedProductAction
import java.util.Optional

/**
 * Exposes drawer state to the view. Clicks and start go to the store as MainAction
 * values; logout runs directly.
 */
class NavigationDrawerViewModel(
    private val logoutUserAction: LogoutUserAction,
    loadNavigationDrawerInitialDataAction: LoadNavigationDrawerInitialDataAction,
    override val environmentText: Optional<String>,
    saveSelectedProductAction: SaveSelectedProductAction,
    productSelectionEventSender: ProductSelectionEventSender,
) : MainViewModel() {

    /**
     * Passed into the store and also read below for TextResult events, which links the store's
     * output to imprintUrlClicks.
     */
    private val actions = ErrorHandler.create()
    /**
     * Added to disposables so its subscriptions are disposed together with the view model's.
     */
    private val store =
        createNavigationDrawerStore(
            actions,
            loadNavigationDrawerInitialDataAction,
            saveSelectedProductAction,
            productSelectionEventSender,
        )
            .also { disposables.add(it) }
    /**
     * Non-Ready states are filtered out, so field streams stay silent until the first Ready state.
     */
    private val loadedStates =
        store
            .state
            .ofType(NavigationDrawerState.Ready::class.java)

    /**
     * True only while the state equals Init; any other state, Ready or not, gives false.
     */
    override val loading: o_2<Boolean> =
        store.state.map { it == NavigationDrawerState.Init }
            .distinctUntilChanged()
    override val features: o_2<Features> =
        loadedStates.map { it.features }
            .distinctUntilChanged()

    // Built anew on every access.
    override val usersNames: o_2<Pair<String, String>>
        get() = loadedStates.map { it.usersName }
            .distinctUntilChanged()
    override val imprintUrls: o_2<String> =
        loadedStates.map { it.imprintUrl }
            .distinctUntilChanged()
    override val logos: o_2<Optional<Logo>> =
        loadedStates.map { Optional.ofNullable(it.logo) }
            .distinctUntilChanged()
    override val products: o_2<List<ApiProduct>> =
        loadedStates.map { it.products }
            .distinctUntilChanged()
    override val selectedProducts: o_2<ApiProduct> =
        loadedStates.map { it.selectedProduct }
            .distinctUntilChanged()
    /**
     * Two products give true; one or none give false.
     */
    override val hasMultipleProducts: o_2<Boolean> =
        loadedStates.map { it.products.size > 1 }
            .distinctUntilChanged()
    /**
     * Whether logout is enabled follows the selected product.
     */
    override val logoutEnabled: o_2<Boolean> =
        loadedStates.map { it.selectedProduct.isUserAccountChangeAllowed }
            .distinctUntilChanged()

    /**
     * There is no distinctUntilChanged here, so two clicks on the same URL emit twice.
     */
    override val imprintUrlClicks: o_2<String> =
        actions
            .ofType(TextResult::class.java)
            .map { it.text }
    override val selectedProductIds: o_2<Optional<String>> =
        store
            .state
            .ofType(NavigationDrawerState.Ready::class.java)
            .map { it.selectedProduct.id.ofNullable() }
            .distinctUntilChanged()

    override fun onStart() {
        store.change.accept(MainAction.Start)
    }

    /**
     * Logout bypasses the store, so no MainAction is sent.
     */
    override fun logout() {
        logoutUserAction.execute()
    }

    override fun onImprintClicked() {
        store.change.accept(MainAction.ImprintClicked)
    }

    override fun onProductSelectionClicked() {
        store.change.accept(MainAction.ProductSelectionClicked)
    }
}
