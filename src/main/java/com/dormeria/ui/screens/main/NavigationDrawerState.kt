package com.dormeria.ui.screens.main

import com.dormeria.lib.api.models.ApiProduct
import drawer.CountryInfo
import drawer.Logo

/**
 * Init lasts until the first successful load; Ready holds everything the drawer displays.
 */
internal sealed interface NavigationDrawerState {
    data object Init : NavigationDrawerState

    data class Ready(
        val usersName: Pair<String, String>,
        val features: CountryInfo,
        val selectedProduct: ApiProduct,
        val products: List<ApiProduct>,
        val logo: Logo?,
        val imprintUrl: String,
    ) : NavigationDrawerState
}
