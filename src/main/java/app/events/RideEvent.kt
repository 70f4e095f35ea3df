/*
 * Each event is a data object or data class, so equality follows the payload. The interface is not
 * sealed, so a when over RideEvent needs an else branch. The companion maps other event names onto
 * these cases, and several of those mappings drop arguments.
 */
package app.events

import app.model.rides.RidesState.SearchState.SearchType
import app.model.rides.SearchResult
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import com.dormeria.lib.api.models.ApiAddress
import search.SearchFilter.SearchFilterType

/**
 * What the user does on the location search screen. The screen's parts send some under other
 * names; the companion gives those names.
 */
interface RideEvent {
    data object NavigateBack : RideEvent
    data class PickLocation(val first: ApiAddress, val second: SearchType) : RideEvent
    data class ChooseItem(val value: String) : RideEvent
    data class ChooseOption(val value: String) : RideEvent
    data class ChooseFilter(val value: String) : RideEvent
    data class SetRoute(val from: String, val to: String) : RideEvent
    data class ShowItem(val first: String, val second: String) : RideEvent
    data class Pick(val value: String) : RideEvent
    data class PickTime(val value: String) : RideEvent
    data class SelectSuggestion(val value: SearchResult) : RideEvent
    data object FavIconTap : RideEvent
    data class ListTap(val value: String) : RideEvent
    data object FavCancelTap : RideEvent
    data class FavSaveTap(val value: AddressFavorite) : RideEvent
    data class SetKind(val value: SearchType) : RideEvent
    data class FilterBy(val value: String) : RideEvent
    data class Select(val value: SearchFilterType) : RideEvent
    data object ClearSearch : RideEvent
    data object ToggleFavorites : RideEvent
    data object Retry : RideEvent
    data object Dismiss : RideEvent
    data object Clear : RideEvent
    data object Reverse : RideEvent
    data object Swap : RideEvent
    data object Cancel : RideEvent
    data object Opened : RideEvent
    data object Pinned : RideEvent
    data object Unpinned : RideEvent
    data object Removed : RideEvent

    /**
     * The val aliases are the very singletons they name, so they match the same when branches; the
     * functions build new target events from their arguments.
     */
    companion object {
        val SubmitRequest: RideEvent = NavigateBack
        val SuggestionPicked: RideEvent = Retry
        /**
         * Home and work differ only in the fixed SearchType carried by SetKind.
         */
        val HomeAddressClicked: RideEvent = SetKind(SearchType.Home)
        val WorkAddressClicked: RideEvent = SetKind(SearchType.Work)
        val SearchFilterToggled: RideEvent = ToggleFavorites
        val FavoriteCancel: RideEvent = FavCancelTap
        /**
         * Only the address survives, so confirming one address as home or as work yields equal
         * FilterBy events.
         */
        fun AddressConfirmed(address: String, type: SearchType): RideEvent = FilterBy(address)
        fun AddressCleared(type: SearchType): RideEvent = ClearSearch
        /**
         * Id clicks reuse the string-payload cases: stations give ChooseOption, favorites give
         * ChooseFilter, and rides and points both give ChooseItem, so a handler cannot tell those
         * last two apart.
         */
        fun StationClicked(id: String): RideEvent = ChooseOption(id)
        fun RideClicked(id: String): RideEvent = ChooseItem(id)
        fun FavoriteClicked(id: String): RideEvent = ChooseFilter(id)
        fun PointClicked(id: String): RideEvent = ChooseItem(id)
        /**
         * The search type is dropped; only the picked result travels.
         */
        fun SearchResultClick(item: SearchResult, type: SearchType): RideEvent = SelectSuggestion(item)
        fun PlaceClick(placeId: String): RideEvent = ListTap(placeId)
        fun FavoriteSelect(location: ApiAddress, type: SearchType): RideEvent = PickLocation(location, type)
        fun SaveFavorite(favorite: AddressFavorite): RideEvent = FavSaveTap(favorite)
    }
}
