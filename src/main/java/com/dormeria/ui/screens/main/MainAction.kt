/*
 * Defines the actions sent to the navigation drawer store: a start signal, two click events, an
 * error marker, and a Data payload carrying the loaded drawer contents.
 */
package com.dormeria.ui.screens.main

import com.dormeria.lib.api.models.ApiProduct
import drawer.Features
import drawer.Logo

sealed interface MainAction {
    data class Data(
        val usersName: Pair<String, String>,
        val features: Features,
        val selectedProduct: ApiProduct,
        val products: List<ApiProduct>,
        val imprintUrl: String,
        val logo: Logo?,
    ) :
        MainAction

    data object Start : MainAction
    data object Error : MainAction
    data object ProductSelectionClicked : MainAction
    data object ImprintClicked : MainAction
}
