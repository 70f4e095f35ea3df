package app.model.rides

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.location.SearchResult.Location
import app.model.rides.RidesState.Content
import app.model.rides.RidesState.SearchState.SearchType
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import com.dormeria.feature.ride.creation.search.repositories.SavedAddressRepository
import com.dormeria.feature.ride.creation.search.repositories.SavedAddresses
import com.dormeria.lib.api.models.ApiAddress
import favorites.FavoritesRepository
import favorites.SearchFilterTypeRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import model.AutocompleteRequest
import app.places.PlaceDetailsResolver
import app.places.PlaceResolver
import places.AutocompleteRepository
import ride.models.Station
import search.SearchFilter.SearchFilterType
import strings.StringRes
import text.UiText

/**
 * The location search: while the field is empty, the places of the user's last rides, the favourites, and the selected
 * product's stations and points of interest ([listed]); place suggestions and matching stations while the user types; a
 * picked place goes out on [locations]. The home and work addresses are searched once and then kept.
 */
class SearchViewModel(
    private val favorites: FavoritesRepository,
    private val filters: SearchFilterTypeRepository,
    private val saved: SavedAddressRepository,
    private val places: AutocompleteRepository?,
    private val listed: SearchPlaces,
) : ViewModel() {

    private var searchType = SearchType.General
    private var query = ""
    private var refreshJob: Job? = null
    private val resolver: PlaceResolver? = places?.let(::PlaceDetailsResolver)
    private val mutableState = MutableStateFlow<RidesState>(RidesState.Loading)
    private val messages = Channel<UiText>(Channel.BUFFERED)
    private val pickedLocations = Channel<Location>(Channel.BUFFERED)

    val state: StateFlow<RidesState> = mutableState
    val results: Flow<UiText> = messages.receiveAsFlow()
    val locations: Flow<Location> = pickedLocations.receiveAsFlow()

    private var lastRides = emptyList<Location>()
    private var stations = emptyList<Location>()
    private var pointsOfInterest = emptyList<Location>()

    init {
        viewModelScope.launch { favorites.favoritesFlow.collect { refresh() } }
        viewModelScope.launch {
            lastRides = listed.lastRides()
            stations = listed.stations()
            pointsOfInterest = listed.pointsOfInterest()
            refresh()
        }
    }

    private fun content(): Content {
        val favoriteItems = favorites.getFavorites().map { Content.Item.Favorite(it.placeId, it.name, it.address) }
        val selected = filters.searchFilterTypes
        return Content(
            sections = listOf(
                Content.Section.LastRides(SearchFilterType.LastRides in selected),
                Content.Section.Favorites(SearchFilterType.Favorites in selected),
                Content.Section.FixedStations(SearchFilterType.FixedStations in selected),
                Content.Section.PointOfInterests(SearchFilterType.PointOfInterests in selected),
            ),
            lastRides = lastRides.map { Content.Item.Ride(it.placeId, it.name, it.address.ifBlank { null }) },
            favorites = favoriteItems,
            fixedStations = stations.map { Content.Item.Station(it.placeId, it.name, it.address.ifBlank { null }) },
            pointOfInterests = pointsOfInterest.map { Content.Item.Point(it.placeId, it.name, it.address.ifBlank { null }) },
            savedAddresses = saved.savedAddresses,
            addressesSelected = selected,
        )
    }

    private suspend fun refresh() {
        if (query.isBlank()) {
            mutableState.value = content()
            return
        }
        val favoriteIds = favorites.getFavorites().map { it.placeId }.toSet()
        val suggestions = try {
            places?.autocomplete(AutocompleteRequest(query))?.await().orEmpty()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            messages.send(UiText.of(StringRes.errorGeneric))
            emptyList()
        }
        mutableState.value = RidesState.SearchState(
            results = suggestions.map {
                SearchResult(it.fullText.toString(), it.secondaryText.toString(), it.placeId, it.placeId in favoriteIds)
            },
            stations = stations.filter { it.name.contains(query, ignoreCase = true) }
                .map { Station(it.placeId, it.name, it.address, ApiAddress(name = it.name, street = it.address)) },
            searchType = searchType,
        )
    }

    private fun launchRefresh() {
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch { refresh() }
    }

    /** The text of the search field, typed for a ride's stop or for the home or work address. */
    fun filterBy(text: String) {
        query = text
        launchRefresh()
    }

    /** Searches for the home or work address; a saved one is picked straight away. */
    fun setKind(type: SearchType) {
        val address = when (type) {
            SearchType.Home -> saved.savedAddresses.home
            SearchType.Work -> saved.savedAddresses.work
            SearchType.General -> SavedAddresses.SavedAddress.None
        }
        searchType = type
        if (address is SavedAddresses.SavedAddress.Place) return pickPlace(address.favorite.placeId)
        launchRefresh()
    }

    fun clearSearch() = filterBy("")

    fun clear() = clearSearch()

    fun retry() = launchRefresh()

    /** Shows or hides a section of the list; the choice is remembered, and the last shown section stays. */
    fun select(filter: SearchFilterType) {
        filters.setSearchFilterType(filter !in filters.searchFilterTypes, filter)
        launchRefresh()
    }

    fun toggleFavorites() = select(SearchFilterType.Favorites)

    /** A tapped suggestion: its details give the picked location. */
    fun selectSuggestion(result: SearchResult) = pickPlace(result.location)

    /** A tapped list entry, by its id: a last ride's place, a station or a point of interest, else a favourite's place. */
    fun selectItem(id: String) {
        val location = (lastRides + stations + pointsOfInterest).firstOrNull { it.placeId == id } ?: return pickPlace(id)
        viewModelScope.launch { pickedLocations.send(location) }
    }

    /** A picked address; a station's is where the station is. */
    fun pickLocation(type: SearchType, address: ApiAddress) {
        searchType = type
        val station = stations.firstOrNull { it.name == address.name && it.address == address.street }
        viewModelScope.launch {
            pickedLocations.send(
                station ?: Location(placeId = "", name = address.name, address = "${address.street} ${address.houseNumber}, ${address.city}",
                    latitude = null, longitude = null)
            )
        }
    }

    /** The place [placeId] resolved into its location. */
    private fun pickPlace(placeId: String) {
        val source = resolver ?: return
        viewModelScope.launch {
            when (val result = source.resolvePlace(placeId)) {
                is PlaceResolver.PlaceResult.Success -> {
                    val place = result.location
                    // A place picked in the search for the home or work address is kept as that address.
                    if (searchType != SearchType.General) {
                        saved.save(searchType == SearchType.Home, AddressFavorite(place.name, place.name, place.address, place.placeId))
                    }
                    pickedLocations.send(Location(place.placeId, place.name, place.address, place.coordinate.latitude, place.coordinate.longitude))
                }
                PlaceResolver.PlaceResult.Failure -> messages.send(UiText.of(StringRes.errorGeneric))
            }
        }
    }

    fun saveFavorite(favorite: AddressFavorite) = favorites.add(favorite)

    /** Renames the favourite of a place. */
    fun updateItem(placeId: String, name: String) {
        val favorite = favorites.getFavorites().firstOrNull { it.placeId == placeId } ?: return
        favorites.remove(placeId)
        favorites.add(AddressFavorite(name, favorite.title, favorite.address, placeId))
    }

    /** A picked entry of the current list, by its id. */
    fun pick(id: String) = pickPlace(id)

    /** Searches for the route's end once its start is known. */
    fun setRoute(from: String, to: String) = filterBy(to.ifBlank { from })

    /** Searches again for an earlier query. */
    fun pickTime(text: String) = filterBy(text)

    /** Leaving the search types: back to a general search. */
    fun dismiss() = setKind(SearchType.General)

    fun cancel() = dismiss()

    /** Home and work swap places in the search type. */
    fun swap() = setKind(
        when (searchType) {
            SearchType.Home -> SearchType.Work
            SearchType.Work -> SearchType.Home
            SearchType.General -> SearchType.General
        }
    )

    fun reverse() = swap()

    /** Taps on a favourite's icon: the place stops being a favourite. */
    fun onFavorite(placeId: String) = favorites.remove(placeId)
}
