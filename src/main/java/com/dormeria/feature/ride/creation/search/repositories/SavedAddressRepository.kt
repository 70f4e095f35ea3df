package com.dormeria.feature.ride.creation.search.repositories

import preferences.PersistedValue

interface SavedAddressRepository

class SavedAddressStore(private val persistedValue: PersistedValue<String>) : SavedAddressRepository
