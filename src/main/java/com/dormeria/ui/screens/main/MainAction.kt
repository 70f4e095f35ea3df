package com.dormeria.ui.screens.main

import com.dormeria.lib.api.models.ApiProduct
import drawer.Features
import drawer.Logo

/**
 * Inputs to the navigation drawer store. Data carries the loaded drawer content; the data objects
 * are events.
 */
interface NavigationDrawerAction {
    data class Data(
        val usersName: Pair<String, String>,
        val features: Features,
        val selectedProduct: ApiProduct,
        val products: List<ApiProduct>,
        val imprintUrl: String,
        val logo: Logo?,
    ) :
        NavigationDrawerAction

    data object Start : NavigationDrawerAction
    data object Error : NavigationDrawerAction
    data object ProductSelectionClicked : NavigationDrawerAction
    data object ImprintClicked : NavigationDrawerAction
}
