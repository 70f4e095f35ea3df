/*
 * Supplies the list of saved address favorites.
 */
package app.places

import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite

typealias Favorite = AddressFavorite

interface FavoritesListSource {
    fun getFavorites(): List<Favorite>
}
