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

/** The location search graph: its view model over the favourites, the remembered section filters, the saved home and work addresses and the place search. */
class AppComponent private constructor(private val commonModule: CommonModule, private val appGraph: AppGraph) {

    fun rideSeriesIdDelegate(): SearchViewModel = SearchViewModel(
        FavoriteAddressStoreFactory().createFavoritesStore(commonModule.preferences),
        SearchFilterTypeStoreFactory().createSearchFilterTypesStore(commonModule.preferences),
        SavedAddressStoreFactory().createSavedAddressStore(commonModule.preferences),
        appGraph.placesClient?.let { GooglePlacesAutocomplete(GooglePlacesClient(it)) },
    )

    class Builder {
        private var commonModule: CommonModule? = null
        private var appGraph: AppGraph? = null
        fun apiModule(module: ApiModule) = this
        fun clientModule(module: ClientModule) = this
        fun storageModule(module: StorageModule) = this
        fun commonModule(module: CommonModule) = apply { commonModule = module }
        fun appGraph(graph: AppGraph) = apply { appGraph = graph }
        fun build() = AppComponent(checkNotNull(commonModule), checkNotNull(appGraph))
    }

    companion object {
        fun builder() = Builder()
    }
}
