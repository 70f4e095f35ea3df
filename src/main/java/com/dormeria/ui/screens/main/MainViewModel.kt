package com.dormeria.ui.screens.main

import Eg.b_2
import account.LogoutUserAction
import com.dormeria.lib.api.models.ApiProduct
import dg.o_2
import drawer.Features
import drawer.LoadNavigationDrawerInitialDataAction
import drawer.Logo
import events.TextResult
import optional.ofNullable
import product.ProductSelectionEventSender
import product.SaveSelectedProductAction
import java.util.Optional

/**
 * Exposes drawer state to the view. Clicks and start go to the store as NavigationDrawerAction
 * values; logout runs directly.
 */
class NavigationDrawerViewModel(
    private val logoutUserAction: LogoutUserAction,
    loadNavigationDrawerInitialDataAction: LoadNavigationDrawerInitialDataAction,
    override val environmentText: Optional<String>,
    saveSelectedProductAction: SaveSelectedProductAction,
    productSelectionEventSender: ProductSelectionEventSender,
) : RideSeriesIdDelegate() {

    private val actions = b_2.E0()
    private val store =
        createNavigationDrawerStore(
            actions,
            loadNavigationDrawerInitialDataAction,
            saveSelectedProductAction,
            productSelectionEventSender,
        )
            .also { disposables.e(it) }
    /**
     * The drawer properties below derive from this, selected by the NavigationDrawerState.Ready
     * class.
     */
    private val loadedStates =
        store
            .state
            .a0(NavigationDrawerState.Ready::class.java)

    override val loading: o_2<Boolean> =
        loadedStates.U { it.usersName }
            .u()
    override val features: o_2<Features> =
        loadedStates.U { mapToFeatureState(it.features.features) }
            .u()

    // Built anew on every access.
    override val usersNames: o_2<Pair<String, String>>
        get() = loadedStates.U { it.features.usersName }
            .u()
    override val imprintUrls: o_2<String> =
        loadedStates.U { it.features.imprintUrl }
            .u()
    override val logos: o_2<Logo> =
        loadedStates.U { it.features.logo }
            .u()
    override val products: o_2<List<ApiProduct>> =
        loadedStates.U { it.features.products }
            .u()
    override val selectedProducts: o_2<ApiProduct> =
        loadedStates.U { it.features.selectedProduct }
            .u()
    /**
     * True only for two or more products; one product gives false.
     */
    override val hasMultipleProducts: o_2<Boolean> =
        loadedStates.U { it.products.size > 1 }
            .u()
    /**
     * Logout is enabled according to the selected product's isUserAccountChangeAllowed flag.
     */
    override val logoutEnabled: o_2<Boolean> =
        loadedStates.U { it.selectedProduct.isUserAccountChangeAllowed }
            .u()

    /**
     * Read from actions rather than store state; carries the text of each TextResult.
     */
    override val imprintUrlClicks: o_2<String> =
        actions
            .a0(TextResult::class.java)
            .U { it.text }
    override val selectedProductIds: o_2<Optional<String>> =
        store
            .state
            .a0(NavigationDrawerState.Ready::class.java)
            .U { it.logo.ofNullable() }
            .u()

    override fun onStart() {
        store.h().accept(NavigationDrawerAction.Start)
    }

    /**
     * Logout bypasses the store and runs the action directly.
     */
    override fun logout() {
        logoutUserAction.execute()
    }

    override fun onImprintClicked() {
        store.h().accept(NavigationDrawerAction.ImprintClicked)
    }

    override fun onProductSelectionClicked() {
        store.h().accept(NavigationDrawerAction.ProductSelectionClicked)
    }
}
