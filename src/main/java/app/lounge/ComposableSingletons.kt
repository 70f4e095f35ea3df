/*
 * Holds two fixed composable lambdas as single shared instances. The first draws the leading icon
 * with 4 dp padding and a content description. The second draws a location search with an empty
 * general search state, the Arrival kind, the text "Test" and no-op callbacks. Only the first has
 * a getter.
 */
package app.lounge

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import lib.ride.models.Lounge as LocationKind
import icons.ColorRes
import app.model.rides.RidesState as LocationState
import locations.LocationStrings

object ComposableSingletons {

    /**
     * In an object, a JvmField is exposed to Java as a plain static field instead of through a
     * getter.
     */
    @JvmField
    val lambda1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ColorRes.leadingIcon),
            contentDescription = stringResource(LocationStrings.leadingIconDescription),
            modifier = Modifier.padding(4.dp)
        )
    }

    @JvmField
    val lambda2: @Composable () -> Unit = {
        LocationSearch(
            LocationState.SearchState(emptyList(), emptyList(), LocationState.SearchState.SearchType.General),
            LocationKind.Arrival,
            "Test",
            {},
            {})
    }

    fun getLambda1(): @Composable () -> Unit {
        return lambda1
    }
}
