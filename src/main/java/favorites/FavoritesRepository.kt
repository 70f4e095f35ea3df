/*
 * Stores address favorites, read as a flow or a snapshot, added whole and removed by place id.
 */
package favorites

import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import kotlinx.coroutines.flow.Flow

interface FavoritesRepository {
    val favoritesFlow: Flow<List<AddressFavorite>>
    fun getFavorites(): List<AddressFavorite>
    fun add(favorite: AddressFavorite)
    fun remove(placeId: String)
}
