package com.dormeria.feature.ride.creation.search.repositories

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import preferences.PersistedValue

/** The home and work addresses saved in the location search. */
interface SavedAddressRepository {
    val savedAddresses: SavedAddresses

    /** Keeps [favorite] as the home address, or as the work address when [home] is false. */
    fun save(home: Boolean, favorite: AddressFavorite)
}

/** Keeps the home and work places in [persistedValue], as JSON. */
class SavedAddressStore(private val persistedValue: PersistedValue<String>) : SavedAddressRepository {

    private val adapter: JsonAdapter<Map<String, AddressFavorite>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(Map::class.java, String::class.java, AddressFavorite::class.java))

    private fun stored(): Map<String, AddressFavorite> = persistedValue.value.takeIf { it.isNotEmpty() }?.let(adapter::fromJson).orEmpty()

    override val savedAddresses: SavedAddresses
        get() = stored().let { SavedAddresses(it[HOME].toSavedAddress(), it[WORK].toSavedAddress()) }

    override fun save(home: Boolean, favorite: AddressFavorite) {
        persistedValue.value = adapter.toJson(stored() + ((if (home) HOME else WORK) to favorite))
    }

    private fun AddressFavorite?.toSavedAddress(): SavedAddresses.SavedAddress =
        this?.let { SavedAddresses.SavedAddress.Place(it) } ?: SavedAddresses.SavedAddress.None

    private companion object {
        const val HOME = "home"
        const val WORK = "work"
    }
}
