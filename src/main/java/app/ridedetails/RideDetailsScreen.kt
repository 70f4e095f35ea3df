/*
 * Draws the ride details screen from a RideDetailsState and shows error messages as snackbars. A
 * loaded state lists the ride items in a lazy list. When more items exist, a load-more button sits
 * at the bottom, and its click goes up through onClick as a RideDetailsActions value. Errors
 * arrive separately on a Flow and are shown one at a time.
 */
package app.ridedetails

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.effects.collectEffects
import strings.R
import strings.StringRes
import app.ridedetails.model.RideSeriesItem
import app.theme.AppTypography
import text.UiText
import app.ui.StyledTextButton
import app.ui.forms.badge
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow

@Suppress("detekt.LongMethod")
@Composable
fun RideDetailsContent(
    state: RideDetailsState,
    snackbarHostState: SnackbarHostState,
    onClick: (RideDetailsActions) -> Unit,
    errors: Flow<UiText>,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
    ) {
        // A Loading state renders nothing, whatever its isLoading flag says, so the column stays
        // empty until items arrive.
        when (state) {
            is RideDetailsState.Loaded -> {
                RideItemsList(state.rideItems.toImmutableList())

                // The weighted spacer takes all the space left in the column, which pushes the
                // load-more button to the bottom edge.
                Spacer(modifier = Modifier.weight(1f))

                // hasMoreItems comes straight from the loaded state; when it is false the button
                // is left out, so no further loads can be asked for from this screen.
                if (state.hasMoreItems) {
                    StyledTextButton(
                        modifier = Modifier
                            .padding(bottom = 8.dp)
                            .align(Alignment.CenterHorizontally),
                        text = stringResource(R.string.load_more),
                        style = AppTypography.getTitleLarge(),
                        onClick = {
                            onClick(RideDetailsActions.OnLoadMoreClicked)
                        }
                    )
                }
            }

            is RideDetailsState.Loading -> {}
        }
    }

    val context: Context = LocalContext.current
    // Keyed on Unit, the collector starts once when this content enters composition and keeps
    // running across recompositions; a different errors flow passed in later would not be picked
    // up.
    LaunchedEffect(Unit) {
        errors.collectEffects {
            // showSnackbar suspends until the indefinite snackbar is dismissed or its action is
            // tapped, so the next error waits until the current one closes.
            snackbarHostState.showSnackbar(
                message = it.text(context),
                actionLabel = context.getString(StringRes.snackbar_action),
                duration = SnackbarDuration.Indefinite
            )
        }
    }
}

@Composable
private fun RideItemsList(items: ImmutableList<RideSeriesItem>) {
    val context = LocalContext.current
    LazyColumn(
        modifier = Modifier.padding(vertical = 8.dp),
    ) {
        // Each item becomes one badge row with its icon, its label as the title and its
        // description in the start slot; both texts are resolved against the current context.
        items(items) { item: RideSeriesItem ->
            badge(
                icon = item.icon,
                text = {
                    Text(item.label.text(context), style = AppTypography.getTitleLarge())
                },
                start = {
                    Text(item.description.text(context))
                }
            )
        }
    }
}
