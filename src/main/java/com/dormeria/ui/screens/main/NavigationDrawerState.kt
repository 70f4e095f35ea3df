/*
 * Navigation drawer state: Init until the initial data has loaded, then Ready with the user's name
 * pair, features, product list, selected product, optional logo and imprint URL.
 */
package com.dormeria.ui.screens.main

import com.dormeria.lib.api.models.ApiProduct
import drawer.Features
import drawer.Logo

internal sealed interface NavigationDrawerState {
    data object Init : NavigationDrawerState

    data class Ready(
        val usersName: Pair<String, String>,
        val features: Features,
        val selectedProduct: ApiProduct,
        val products: List<ApiProduct>,
        val logo: Logo?,
        val imprintUrl: String,
    ) : NavigationDrawerState
}
