/*
 * A sealed type lets callers branch over None, Place and Station for each of home and work.
 */
package com.dormeria.feature.ride.creation.search.repositories

/** The user's home and work addresses, each a place, a station or not set. */
data class SavedAddresses(val home: SavedAddress, val work: SavedAddress) {

    /**
     * True when either entry is set; NONE, with both entries None, gives false.
     */
    val hasAddresses: Boolean get() = home != SavedAddress.None || work != SavedAddress.None

    sealed class SavedAddress {
        data object None : SavedAddress()
        data class Place(val favorite: AddressFavorite) : SavedAddress() {
            /**
             * A place is labelled by the favorite's own name, not its title.
             */
            fun label(): String = favorite.name
        }
        data class Station(val stationId: String, private val stationName: String) : SavedAddress() {
            fun name(): String = stationName
        }
    }

    companion object {
        val NONE = SavedAddresses(SavedAddress.None, SavedAddress.None)
    }
}
