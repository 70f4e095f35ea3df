/*
 * Builds the location search view model from the common, graph and storage modules. The builder
 * keeps these three and build checks each one; the API and client modules are accepted but
 * ignored. rideSeriesIdDelegate wires one selected-product action into both the station list and
 * the points of interest, and creates new preference-backed stores on each call.
 */
package app.model.rides

import api.ApiModule
import client.ClientModule
import common.CommonModule
import favorites.FavoriteAddressStoreFactory
import favorites.SavedAddressStoreFactory
import favorites.SearchFilterTypeStoreFactory
import graph.AppGraph
import places.GooglePlacesAutocomplete
import places.GooglePlacesClient
import storage.StorageModule
import app.api.ApiClient
import app.booking.PointOfInterestLoader
import bookingactions.GetBookingsForPageAction
import product.GetSelectedProductAction
import products.GetAllProductsAction

/**
 * The location search graph: its view model over the favourites, the remembered section filters, the saved home and work
 * addresses, the place search and the places the backend lists (the user's last rides, the selected product's stations and points of interest).
 */
class AppComponent private constructor(
    private val commonModule: CommonModule,
    private val appGraph: AppGraph,
    private val storageModule: StorageModule,
) {

    fun rideSeriesIdDelegate(): SearchViewModel {
        val api = storageModule.combinedApi
        // Shared by SearchPlaces and the point-of-interest loader, so both read the same selected
        // product.
        val selectedProduct = GetSelectedProductAction(commonModule.preferences, GetAllProductsAction(api))
        return SearchViewModel(
            FavoriteAddressStoreFactory().createFavoritesStore(commonModule.preferences),
            SearchFilterTypeStoreFactory().createSearchFilterTypesStore(commonModule.preferences),
            SavedAddressStoreFactory().createSavedAddressStore(commonModule.preferences),
            appGraph.placesClient?.let { GooglePlacesAutocomplete(GooglePlacesClient(it)) },
            SearchPlaces(
                GetBookingsForPageAction(ApiClient.passengerApi(), storageModule.userAuthRepository), selectedProduct, api,
                PointOfInterestLoader(selectedProduct, api),
            ),
        )
    }

    class Builder {
        private var commonModule: CommonModule? = null
        private var appGraph: AppGraph? = null
        private var storageModule: StorageModule? = null
        /**
         * These two return the builder without storing the module.
         */
        fun apiModule(module: ApiModule) = this
        fun clientModule(module: ClientModule) = this
        fun storageModule(module: StorageModule) = apply { storageModule = module }
        fun commonModule(module: CommonModule) = apply { commonModule = module }
        fun appGraph(graph: AppGraph) = apply { appGraph = graph }
        /**
         * checkNotNull throws IllegalStateException if any of the three modules was not set.
         */
        fun build() = AppComponent(checkNotNull(commonModule), checkNotNull(appGraph), checkNotNull(storageModule))
    }

    companion object {
        fun builder() = Builder()
    }
}
