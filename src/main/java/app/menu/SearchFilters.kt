/*
 * Builds the section filter row of the location search and the dropdown that explains it.
 * SearchFilterRow maps each content section to a title and icon, marks it selected when its filter
 * type is in the selected set, and attaches a select event for that type. It then hands the list
 * to another SearchFilterRow overload. The dropdown sends the toggle event when it is dismissed,
 * so the caller's handler decides whether it closes.
 */
package app.menu

import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpOffset
import app.events.RideEvent
import app.model.rides.IconKind
import app.model.rides.RideIcons
import app.model.rides.RidesState.Content.Section
import app.model.rides.SectionTitles
import com.dormeria.feature.ride.creation.search.repositories.SavedAddresses
import kotlinx.collections.immutable.ImmutableList
import search.SearchFilter.SearchFilterType
import resources.R as CommonR
import text.UiText

/** The section filters of the location search, in the order of the sections. */
class SearchFilters(filters: List<Filter>) : List<SearchFilters.Filter> by filters {
    /**
     * One filter entry: its label, a drawable resource id, whether it is selected, and the event
     * it carries.
     */
    data class Filter(val name: UiText, val icon: Int, val isSelected: Boolean, val clickEvent: RideEvent)
}

/**
 * The when covers every Section subtype, so a new subtype needs a title and icon pair here.
 * Example: a FixedStations section with FixedStations in selectedTariffs becomes a selected
 * station filter carrying Select(FixedStations). tariffs is passed on as the saved addresses, and
 * the info toggle is always off.
 */
@Composable
fun SearchFilterRow(
    sections: ImmutableList<Section>,
    tariffs: SavedAddresses,
    selectedTariffs: Set<SearchFilterType>,
    onEvent: (RideEvent) -> Unit,
) = SearchFilterRow(
    searchFilters = SearchFilters(sections.map { section ->
        val (title, icon) = when (section) {
            is Section.LastRides -> SectionTitles.lastRides to IconKind.ride
            is Section.Favorites -> SectionTitles.favorites to RideIcons.favorite
            is Section.FixedStations -> SectionTitles.fixedStations to IconKind.station
            is Section.PointOfInterests -> SectionTitles.pointOfInterests to IconKind.point
        }
        SearchFilters.Filter(UiText.of(title), icon, section.type in selectedTariffs, RideEvent.Select(section.type))
    }),
    userSavedAddresses = tariffs,
    isSearchFilterInfoEnabled = false,
    onClick = onEvent,
)

/** Explains the filters below the filter icon while [expanded]. */
@Composable
internal fun SearchFilterMenu(expanded: Boolean, offset: DpOffset, onClick: (RideEvent) -> Unit) {
    // A dismiss by tapping outside or pressing back only sends SearchFilterToggled; the menu
    // closes only when the caller changes expanded.
    DropdownMenu(expanded = expanded, offset = offset, onDismissRequest = { onClick(RideEvent.SearchFilterToggled) }) {
        Text(stringResource(CommonR.string.filter_options))
    }
}

/**
 * Short aliases: g is the unspecified colour, and n and c are the body1 and body2 styles.
 */
internal val Color.Companion.g: Color get() = Color.Unspecified
internal val Typography.n: TextStyle get() = body1
internal val Typography.c: TextStyle get() = body2
