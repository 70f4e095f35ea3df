/*
 * Holds Compose preview content as stored `@Composable` lambdas, which render only when a caller
 * invokes them. One lambda builds a fixed search state and draws the favorites screen with it. The
 * others draw section-title text from string resources.
 */
package app.favorites

import geo.Area
import places.AreaValue
import app.model.rides.RidesState
import app.model.rides.SectionTitles
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal object PreviewSamples {

    /**
     * Builds a `SearchState` of `General` type from fixed data: two place suggestions with the
     * same place id and two station suggestions at the same coordinates but named differently. It
     * passes an empty lambda as `FavoritesContent`'s second argument, so that callback does
     * nothing here.
     */
    val placesAutocompleteSample: @Composable () -> Unit = {
        val suggestions = listOf(
            PlaceSuggestion("placeId", "Main text 1", "Sub text 1", true),
            PlaceSuggestion("placeId", "Main text 2", "Sub text 2", true),
        )

        val area = AreaValue.Named(
            Area(100.0, 200.0),
            "London"
        )

        FavoritesContent(
            RidesState.SearchState(suggestions, listOf(
                StationSuggestion("Main text 2","Sub text 2", area),
                StationSuggestion("Main text 2", "Sub text 2", AreaValue.Named(
                    Area(100.0, 200.0),
                    "Paris"
                )),
            ), RidesState.SearchState.SearchType.General),
            {}
        )
    }

    val primaryTextSample: @Composable () -> Unit = {
        Text(
            text = stringResource(SectionTitles.primaryText),
        )
    }

    val secondaryTextSample: @Composable () -> Unit = {
        Text(
            text = stringResource(SectionTitles.secondaryText),
        )
    }

    /**
     * Shows the same primary title as `primaryTextSample`, but stretched to full width, with 12 dp
     * of bottom padding and a theme typography style.
     */
    val iconTextSample: @Composable () -> Unit = {
        Text(
            text = stringResource(SectionTitles.primaryText),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            style = MaterialTheme.typography.k(),
        )
    }

}
