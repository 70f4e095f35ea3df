/*
 * Renders a scrollable list of ride-related sections from one RidesState.Content snapshot: a
 * filter row at the top, then, for each section marked visible, a title with a count, its entries,
 * and a toggle when it holds more than two entries. Four local expanded flags decide whether a
 * section shows all its entries or only the first two. Each trimmed list is derived from its flag
 * and the current state. Item clicks become RideEvent values carrying the item's id and go to
 * onEvent, while expanding and collapsing stay local to this screen.
 */
package app.menu

import app.events.RideEvent
import app.lounge.StateIconButton
import app.lounge.TitledMessageContent
import app.model.rides.IconKind
import app.model.rides.RidesState
import app.model.rides.RidesState.Content
import app.model.rides.SectionTitles
import app.ui.forms.CapsLabel
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import icons.ColorRes
import kotlinx.collections.immutable.toImmutableList

@Composable
internal fun RidesScreen(state: RidesState.Content, onEvent: (RideEvent) -> Unit, modifier: Modifier = Modifier) {
    // Each section shows only its first two entries until it is expanded.
    var lastRidesExpanded by remember { mutableStateOf(false) }
    // The lambda captures state, so remember is keyed on it to rebuild the derived list when new
    // content arrives. The expanded flag above is not keyed, so a section stays expanded across
    // state updates. Example: with five rides, collapsed gives take(2), the first two, and
    // expanded gives take(5), all of them; a list shorter than two comes back whole.
    val lastRides by remember(state) {
        derivedStateOf { state.lastRides.take(if (lastRidesExpanded) state.lastRides.size else 2) }
    }
    var favoritesExpanded by remember { mutableStateOf(false) }
    val favorites by remember(state) {
        derivedStateOf { state.favorites.take(if (favoritesExpanded) state.favorites.size else 2) }
    }
    var fixedStationsExpanded by remember { mutableStateOf(false) }
    val fixedStations by remember(state) {
        derivedStateOf { state.fixedStations.take(if (fixedStationsExpanded) state.fixedStations.size else 2) }
    }
    var pointOfInterestsExpanded by remember { mutableStateOf(false) }
    val pointOfInterests by remember(state) {
        derivedStateOf { state.pointOfInterests.take(if (pointOfInterestsExpanded) state.pointOfInterests.size else 2) }
    }

    LazyColumn(modifier = modifier.background(MaterialTheme.colorScheme.background)) {
        item {
            // The filter row receives every section, hidden ones included, with savedAddresses
            // passed as the tariffs and addressesSelected as the current selection.
            SearchFilterRow(
                sections = state.sections.toImmutableList(),
                tariffs = state.savedAddresses,
                selectedTariffs = state.addressesSelected,
                onEvent = onEvent,
            )

            Spacer(Modifier.height(12.dp))
        }

        // Sections keep the order they have in state.sections; a hidden section emits no title,
        // entries or toggle.
        val visibleSections = state.sections.filter { it.visible }

        for (section in visibleSections) {
            // allItems is the full list, used for the title count and the toggle decision, while
            // visibleItems below is the possibly trimmed list that is actually rendered.
            val allItems = when (section) {
                is Content.Section.LastRides -> state.lastRides
                is Content.Section.Favorites -> state.favorites
                is Content.Section.FixedStations -> state.fixedStations
                is Content.Section.PointOfInterests -> state.pointOfInterests
            }
            val visibleItems = when (section) {
                is Content.Section.LastRides -> lastRides
                is Content.Section.Favorites -> favorites
                is Content.Section.FixedStations -> fixedStations
                is Content.Section.PointOfInterests -> pointOfInterests
            }
            val title = when (section) {
                is Content.Section.LastRides -> SectionTitles.lastRides
                is Content.Section.Favorites -> SectionTitles.favorites
                is Content.Section.FixedStations -> SectionTitles.fixedStations
                is Content.Section.PointOfInterests -> SectionTitles.pointOfInterests
            }

            // The title counts all entries of the section, not just the two shown while collapsed.
            item { showSectionTitle(titleRes = title, count = allItems.size) }

            // The event sent depends on each entry's own type, not on the section it appears in.
            // Entries have no key, so the lazy list tracks them by position.
            items(visibleItems) { item ->
                when (item) {
                    is Content.Item.Station -> { showStationItem(item) { onEvent(RideEvent.StationClicked(item.id)) } }
                    is Content.Item.Ride -> { showRideItem(item) { onEvent(RideEvent.RideClicked(item.id)) } }
                    is Content.Item.Favorite -> { showFavoriteItem(item) { onEvent(RideEvent.FavoriteClicked(item.id)) } }
                    is Content.Item.Point -> { showPointItem(item) { onEvent(RideEvent.PointClicked(item.id)) } }
                }
            }

            item {
                // More than two matches the take(2) limit: with two or fewer entries nothing is
                // hidden, so this item stays empty.
                if (allItems.size > 2) {
                    when (section) {
                        is Content.Section.LastRides -> StateIconButton(
                            expanded = lastRidesExpanded,
                            onClick = { lastRidesExpanded = !lastRidesExpanded }
                        )
                        is Content.Section.Favorites -> StateIconButton(
                            expanded = favoritesExpanded,
                            onClick = { favoritesExpanded = !favoritesExpanded }
                        )
                        is Content.Section.FixedStations -> StateIconButton(
                            expanded = fixedStationsExpanded,
                            onClick = { fixedStationsExpanded = !fixedStationsExpanded }
                        )
                        is Content.Section.PointOfInterests -> StateIconButton(
                            expanded = pointOfInterestsExpanded,
                            onClick = { pointOfInterestsExpanded = !pointOfInterestsExpanded }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun showSectionTitle(titleRes: Int, count: Int) {
    // The count is shown for zero and for more than two entries.
    val countSuffix = if (count <= 2 && count != 0) "" else " ($count)"
    // Example: a count of 3 gives "Title (3)", 1 gives "Title", and 0 gives "Title (0)".
    val title = stringResource(titleRes) + countSuffix

    CapsLabel(title)
}

@Composable
private fun showStationItem(item: Content.Item.Station, onStationClick: () -> Unit) {
    // Each row uses the same title-and-subtitle layout. The whole row is clickable and runs the
    // lambda built in RidesScreen, which sends the matching event.
    TitledMessageContent(
        title = item.title,
        subtitle = item.subtitle,
        icon = IconKind.station,
        modifier = Modifier.clickable(onClick = { onStationClick() })
    )
}

/**
 * Same row layout as a station, with the ride icon; the callback sends RideClicked despite the
 * parameter's name.
 */
@Composable
private fun showRideItem(item: Content.Item.Ride, onStationClick: () -> Unit) {
    TitledMessageContent(
        title = item.title,
        subtitle = item.subtitle,
        icon = IconKind.ride,
        modifier = Modifier.clickable(onClick = { onStationClick() })
    )
}

@Composable
private fun showFavoriteItem(item: Content.Item.Favorite, onStationClick: () -> Unit) {
    // Unlike the other three row kinds, the favorite icon comes from ColorRes instead of IconKind.
    TitledMessageContent(
        title = item.title,
        subtitle = item.subtitle,
        icon = ColorRes.favorite,
        modifier = Modifier.clickable(onClick = { onStationClick() })
    )
}


@Composable
private fun showPointItem(item: Content.Item.Point, onStationClick: () -> Unit) {
    // Point rows differ from the others only in their icon; clicking sends PointClicked with the
    // point's id.
    TitledMessageContent(
        title = item.title,
        subtitle = item.subtitle,
        icon = IconKind.point,
        modifier = Modifier.clickable(onClick = { onStationClick() })
    )
}
