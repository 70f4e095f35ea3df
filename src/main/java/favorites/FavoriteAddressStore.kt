/*
 * Keeps address favorites as one JSON string in a persisted value and mirrors them in a state flow
 * for observers. The flow starts from what getFavorites decodes at construction. add and remove
 * each build a new list from the flow's current value, write it to storage, then publish it by
 * compare-and-set, retrying when another writer changed the flow first.
 */
package favorites

import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import logging.LogLevel
import logging.Logger
import preferences.PersistedValue

class FavoriteAddressStore(private val persistedValue: PersistedValue<String>) : FavoritesRepository {

    /**
     * Declared above favoritesState, so this delegate already exists when that field's initializer
     * calls getFavorites.
     */
    private val serializer: JsonAdapter<List<AddressFavorite>> by lazy {
        val adapterType = Types.newParameterizedType(List::class.java, AddressFavorite::class.java)
        val adapter: JsonAdapter<List<AddressFavorite>> = Moshi.Builder()
            .build()
            .adapter(adapterType)
        adapter
    }

    private val favoritesState: MutableStateFlow<List<AddressFavorite>> = MutableStateFlow(getFavorites())
    override val favoritesFlow: Flow<List<AddressFavorite>> = favoritesState

    private fun persist(list: List<AddressFavorite>) {
        persistedValue.value = serializer.toJson(list)
    }

    override fun getFavorites(): List<AddressFavorite> {
        val favoriteAddresses: String? = persistedValue.value
        // A null or empty stored string means no favorites yet and returns an empty list without
        // decoding.
        if (favoriteAddresses == null || favoriteAddresses.isEmpty()) {
            return emptyList()
        }
        return try {
            // A JSON null decodes to null and becomes an empty list; malformed text throws an
            // IOException that is caught below.
            serializer.fromJson(favoriteAddresses) ?: emptyList()
        } catch (e: IOException) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(this, "Failure deserialising favorites, defaulting to empty list.", e)
            }
            emptyList()
        }
    }

    override fun add(favorite: AddressFavorite) {
        while (true) {
            val currentValue = favoritesState.value
            // Equal entries are ignored, so adding one twice keeps a single copy.
            if (currentValue.contains(favorite)) {
                return
            }
            val new = currentValue + favorite
            // Written before the compare-and-set, so a failed attempt's write is replaced by the
            // retry's write.
            persist(new)
            if (favoritesState.compareAndSet(
                    currentValue,
                    new
                )
            ) { // Need this in case of concurrent modification of the state flow.
                return
            }
        }
    }

    override fun remove(placeId: String) {
        while (true) {
            val value = favoritesState.value
            // Drops every entry with this placeId; an unknown id still writes and publishes an
            // unchanged copy.
            val new = value.filter { it.placeId != placeId }
            persist(new)
            if (favoritesState.compareAndSet(value, new)) {
                return
            }
        }
    }
}
