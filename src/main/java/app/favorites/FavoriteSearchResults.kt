/*
 * Renders one scrollable list of search results followed by stations, and lets the user save a
 * result as a named favorite through a dialog. FavoritesContent keeps one piece of local state:
 * the result waiting to be saved. A result row's trailing icon sets it, which makes the dialog
 * appear, and closing the dialog clears it again. Every user action is passed up as a RideEvent
 * through onEvent rather than changing the state here.
 */
package app.favorites

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import androidx.compose.material.OutlinedTextField

import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite

import strings.StringRes
import app.events.RideEvent
import icons.ColorRes
import app.lounge.TitledMessage
import app.model.rides.RideIcons
import app.model.rides.RideStrings
import app.model.rides.RidesState
import app.model.rides.SearchResult
import ride.models.Station
import app.ui.TextButton

@Composable
fun FavoritesContent(
    state: RidesState.SearchState,
    onEvent: (RideEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    // Null means no dialog is open; because this uses remember rather than rememberSaveable, a
    // pending dialog does not survive a configuration change.
    var saveFavoriteItem by remember { mutableStateOf<SearchResult?>(null) }
    LazyColumn(
        modifier = modifier.background(MaterialTheme.colors.c())
    ) {

        val items = state.results

        // Results and stations share one LazyColumn as two item groups placed one after the other,
        // so with 3 results and 2 stations the rows are results 0 to 2 and then stations 0 to 1.
        items(items.size) { index: Int ->
            val item = items[index]
            val searchType = state.searchType
            showFavoriteItem(
                item,
                searchType,
                showSaveFavoriteDialog = {
                    saveFavoriteItem = item
                },
                onPlaceClick = { onEvent(RideEvent.SearchResultClick(item, state.searchType)) },
                onNoFavIconClick = { onEvent(RideEvent.PlaceClick(item.location)) },
                onFavIconClick = { onEvent(RideEvent.Dismiss) }
            )
        }

        items(state.stations.size) { index ->
            val stations = state.stations[index]
            // A station click sends only the station's location, together with the current search
            // type.
            showStationItem(stations) { onEvent(RideEvent.FavoriteSelect(stations.location, state.searchType)) }
        }
    }
    // The dialog is composed outside the LazyColumn, so it stays shown while an item is pending,
    // wherever the list is scrolled.
    saveFavoriteItem?.let {item ->
        showSaveFavoriteDialog(
            item,
            onDialogShouldClose = { saveFavoriteItem = null },
            onFavSaveClick = { favorite: AddressFavorite ->
                onEvent(RideEvent.SaveFavorite(favorite))
            },
            onFavCancelClick = { onEvent(RideEvent.FavoriteCancel) })
    }

}


@Composable
private fun showSaveFavoriteDialog(
    item: SearchResult,
    onDialogShouldClose: () -> Unit,
    onFavSaveClick: (AddressFavorite) -> Unit,
    onFavCancelClick: () -> Unit
) {
    // The text starts as the result's name; this remember has no key, so the text resets only when
    // the dialog leaves composition, which happens once saveFavoriteItem is cleared.
    var favoriteText by remember { mutableStateOf(item.name) }
    val modifier = Modifier.shadow(4.dp)
    AlertDialog(
        onDismissRequest = onDialogShouldClose,
        confirmButton = {
            TextButton(
                text = stringResource(StringRes.save),
                onClick = {
                    val favAddress = AddressFavorite(favoriteText, item.name, item.address, item.location)
                    onDialogShouldClose()
                    onFavSaveClick(favAddress)
                },
            )
        },
        modifier = modifier,
        dismissButton = {
            TextButton(
                text = stringResource(StringRes.cancel),
                onClick = {
                    onDialogShouldClose()
                    onFavCancelClick()
                },
            )
        },
        title = {},
        text = {
            OutlinedTextField(
                value = favoriteText,
                onValueChange = { favoriteText = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.b(),
                label = {},
                placeholder = {}
            )
        },
    )
}

@Composable
private fun showFavoriteItem(
    item: SearchResult,
    searchType: RidesState.SearchState.SearchType,
    showSaveFavoriteDialog: () -> Unit,
    onPlaceClick: () -> Unit,
    onNoFavIconClick: () -> Unit,
    onFavIconClick: () -> Unit
) {

    TitledMessage(
        message = item.name,
        title = item.address,
        iconId = ColorRes.place,
        modifier = Modifier.clickable(
            onClick = onPlaceClick
        ),
        trailingIcon = {
            if (searchType == RidesState.SearchState.SearchType.General) {
                // The favorite toggle appears only for the General search type; rows for other
                // search types have no trailing icon.
                IconButton(
                    onClick = {
                        if (item.isFavorite) {
                            onNoFavIconClick()
                        } else {
                            // For a row not yet marked favorite, the event mapped to Dismiss is
                            // sent first, and only then does the save dialog open.
                            onFavIconClick()
                            showSaveFavoriteDialog()
                        }
                    }
                ) {
                    // The drawable and the accessibility description both follow isFavorite, so
                    // what is shown and what is read aloud always match.
                    Icon(
                        painter = painterResource(
                            if (item.isFavorite) RideIcons.favorite else RideIcons.notFavorite
                        ),
                        contentDescription = stringResource(
                            if (item.isFavorite) RideStrings.favoriteDescription else RideStrings.notFavoriteDescription
                        )
                    )
                }
            }
        }
    )
}

@Composable
private fun showStationItem(item: Station, onStationClick: () -> Unit) {

    // A null station name is shown as empty text; stations use the same row layout as results but
    // have no trailing icon.
    TitledMessage(
        message = item.name.orEmpty(),
        title = item.address,
        iconId = RideIcons.station,
        modifier = Modifier.clickable(onClick = onStationClick)
    )
}
