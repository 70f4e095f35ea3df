/*
 * Only namespaces the kinds of search filter; the interface declares no members.
 */
package search

interface SearchFilter {
    enum class SearchFilterType { LastRides, Favorites, FixedStations, PointOfInterests }
}
