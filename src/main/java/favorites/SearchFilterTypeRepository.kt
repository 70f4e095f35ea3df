/*
 * Holds the selected search filter types as a flow and a snapshot, switched one type at a time.
 */
package favorites

import kotlinx.coroutines.flow.Flow
import search.SearchFilter.SearchFilterType

interface SearchFilterTypeRepository {
    val filters: Flow<Set<SearchFilterType>>
    val searchFilterTypes: Set<SearchFilterType>
    fun setSearchFilterType(selected: Boolean, type: SearchFilterType)
}
