/*
 * Lays out the new-terms dialog: a title, a description, three links that depend on UiState, and
 * an accept button. Each tap goes to the caller as a ClickEvent. While the state is Loading, the
 * links shimmer. Once it is Loaded, they become tappable and carry their URLs. Errors arrive as a
 * separate flow of UiText, and each one is shown as a Toast for as long as the composable stays in
 * composition.
 */
package newterms

import tracking.logEvent
import android.widget.Toast
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import text.UiText
import app.theme.appColors
import app.ui.AccessibleText
import app.ui.TextButton
import com.dormeria.lib.compose.modifiers.loadingShimmer
import kotlinx.coroutines.flow.Flow
import termsofservice.R
import tracking.FirstLinkTracking
import tracking.SecondLinkTracking
import tracking.ThirdLinkTracking

@Composable
fun NewTermsContent(
    state: UiState,
    errors: Flow<UiText>,
    onClick: (ClickEvent) -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.new_terms_title),
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.new_terms_description),
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(24.dp))
        // Crossfade animates between the old and new UiState. Its lambda's state parameter shadows
        // the outer one, so each side of the fade reads the state it is drawing.
        Crossfade(targetState = state) { state ->
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The link's onClick is built only when the state is UiState.Loaded. Any other
                // state passes null, so the link gets no handler. When loaded, a tap logs this
                // link's own tracking event first and then sends a LinkClick with the matching
                // URL.
                AccessibleText(
                    text = stringResource(R.string.new_terms_first_link),
                    modifier = Modifier
                        .loadingShimmer(
                            color = appColors().shimmerColor,
                            isLoading = { state is UiState.Loading },
                        ),
                    onClick = (state as? UiState.Loaded)?.let { loadingState ->
                        {
                            logEvent(FirstLinkTracking)
                            onClick(ClickEvent.LinkClick(loadingState.firstLinkUrl))
                        }
                    },
                )
                Spacer(Modifier.height(16.dp))
                // Works the same way as the first link, but uses SecondLinkTracking and
                // secondLinkUrl.
                AccessibleText(
                    text = stringResource(R.string.new_terms_second_link),
                    modifier = Modifier
                        .loadingShimmer(
                            color = appColors().shimmerColor,
                            isLoading = { state is UiState.Loading },
                        ),
                    onClick = (state as? UiState.Loaded)?.let { loadingState ->
                        {
                            logEvent(SecondLinkTracking)
                            onClick(ClickEvent.LinkClick(loadingState.secondLinkUrl))
                        }
                    },
                )
                Spacer(Modifier.height(16.dp))
                // Works the same way as the first link, but uses ThirdLinkTracking and
                // thirdLinkUrl.
                AccessibleText(
                    text = stringResource(R.string.new_terms_third_link),
                    modifier = Modifier
                        .loadingShimmer(
                            color = appColors().shimmerColor,
                            isLoading = { state is UiState.Loading },
                        ),
                    onClick = (state as? UiState.Loaded)?.let { loadingState ->
                        {
                            logEvent(ThirdLinkTracking)
                            onClick(ClickEvent.LinkClick(loadingState.thirdLinkUrl))
                        }
                    },
                )
            }
        }
        Spacer(Modifier.height(24.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
        ) {
            // The button sits outside the Crossfade and never reads state, so it sends AcceptTerms
            // whether or not the links have loaded.
            TextButton(
                text = stringResource(R.string.new_terms_accept),
                onClick = {
                    onClick(ClickEvent.AcceptTerms)
                },
            )
        }
    }
    val context = LocalContext.current
    // Because the key is Unit, the effect starts once when the composable enters composition and
    // collects until it leaves. A new errors flow passed in later isn't picked up. Each UiText is
    // resolved against the context captured here.
    LaunchedEffect(Unit) {
        errors.collect { errorMessage ->
            Toast.makeText(context, errorMessage.asString(context), Toast.LENGTH_LONG).show()
        }
    }
}
