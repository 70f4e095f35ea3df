/*
 * Stores the selected search filter types as a set of enum names in a persisted string set and
 * exposes them as a state flow. On read, names map back to enum values. Empty storage or an
 * unknown name falls back to LastRides alone. setSearchFilterType adds or removes one type,
 * persists the result, then publishes it with a compare-and-set retry loop.
 */
package favorites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import logging.LogLevel
import logging.Logger
import preferences.PersistedValue
import search.SearchFilter.SearchFilterType

class SearchFilterTypeStore(
    private val persistedValue: PersistedValue<Set<String>>
) : SearchFilterTypeRepository {
    /**
     * Seeded once from storage; later reads of searchFilterTypes decode storage again rather than
     * reading this flow.
     */
    private val filtersState: MutableStateFlow<Set<SearchFilterType>> = MutableStateFlow(searchFilterTypes)
    override val filters: Flow<Set<SearchFilterType>> = filtersState

    override val searchFilterTypes: Set<SearchFilterType>
        get() = try {
            (persistedValue.value.map { SearchFilterType.valueOf(it) }.ifEmpty { listOf(SearchFilterType.LastRides) }).toSet()
        } catch (e: IllegalArgumentException) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(
                    tag = this,
                    message = "Failure mapping string to enum search filter type, defaulting to default set of items.",
                    throwable = e
                )
            }
            setOf(SearchFilterType.LastRides)
        }

    private fun persist(set: Set<SearchFilterType>) {
        persistedValue.value = set.map { it.name }.toSet()
    }

    override fun setSearchFilterType(selected: Boolean, type: SearchFilterType) {
        // The last remaining type is never deselected, so the set stays non-empty; for example,
        // {LastRides} with selected=false stays unchanged.
        if (!selected && filtersState.value.size == 1) return

        while (true) {
            val value = filtersState.value

            val new = if (selected) {
                value + type
            } else {
                value - type
            }

            persist(new)

            if (filtersState.compareAndSet(value, new)) break
        }
    }
}
