package app.model.rides

import com.dormeria.feature.ride.creation.search.repositories.SavedAddresses
import ride.models.Station
import search.SearchFilter.SearchFilterType

/**
 * What the location search shows: [Loading] until the lists are there, [Content] (last rides,
 * favourites, stations and points of interest, in sections) while the search field is empty, and
 * [SearchState] (place suggestions and matching stations) while the user types.
 */
sealed class RidesState {

    /** Whether the search field may take the focus. */
    fun isReady(): Boolean = this !is Loading

    data object Loading : RidesState()

    data class Content(
        val sections: List<Section>,
        val lastRides: List<Item>,
        val favorites: List<Item>,
        val fixedStations: List<Item>,
        val pointOfInterests: List<Item>,
        val savedAddresses: SavedAddresses,
        val addressesSelected: Set<SearchFilterType>,
    ) : RidesState() {

        sealed class Section {
            abstract val visible: Boolean
            abstract val type: SearchFilterType

            data class LastRides(override val visible: Boolean) : Section() {
                override val type get() = SearchFilterType.LastRides
            }
            data class Favorites(override val visible: Boolean) : Section() {
                override val type get() = SearchFilterType.Favorites
            }
            data class FixedStations(override val visible: Boolean) : Section() {
                override val type get() = SearchFilterType.FixedStations
            }
            data class PointOfInterests(override val visible: Boolean) : Section() {
                override val type get() = SearchFilterType.PointOfInterests
            }
        }

        sealed class Item {
            abstract val id: String
            abstract val title: String
            abstract val subtitle: String?

            data class Station(override val id: String, override val title: String, override val subtitle: String?) : Item()
            data class Ride(override val id: String, override val title: String, override val subtitle: String?) : Item()
            data class Favorite(override val id: String, override val title: String, override val subtitle: String?) : Item()
            data class Point(override val id: String, override val title: String, override val subtitle: String?) : Item()
        }
    }

    data class SearchState(
        val results: List<SearchResult>,
        val stations: List<Station>,
        val searchType: SearchType,
    ) : RidesState() {
        /** General for a ride's origin or destination; Home and Work while one of those addresses is set. */
        enum class SearchType { General, Home, Work }
    }
}
