/*
 * Renders the credit-package picker: each package streamed from the view model becomes a tappable
 * row, and an add-card button appears under the list when the view model supplies a subtitle. Taps
 * are logged as tracking events and then passed to the caller as Action values, so the screen
 * itself changes no state. Two effects collect the message and error flows for as long as the
 * screen is shown, and display each item as an indefinite snackbar.
 */
package app.credits

import androidx.compose.runtime.rxjava3.subscribeAsState
import tracking.logEvent
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.tracking.events.AddCardTapped
import app.tracking.events.CreditPackageSelected
import app.ui.FilledTextButton
import flows.collectEach
import kotlinx.coroutines.flow.Flow
import logging.LogLevel
import logging.Logger
import app.ui.forms.TitleRow
import strings.StringRes
import text.UiText
import text.resolveText
import java.util.Optional

@Composable
fun CreditsScreen(viewModel: CreditsViewModel,
    snackbarHostState: SnackbarHostState,
    messages:Flow<UiText>,
    errors: Flow<UiText>,
    onViewClicked: (Action) -> Unit,
    onCreditsChanged: () -> Unit) {

    val context = LocalContext.current

    // subscribeAsState turns the Rx stream into Compose state: the empty list is shown until the
    // first emission, and each later emission recomposes the rows.
    val creditItems = viewModel.packageItems.subscribeAsState(emptyList())

    // An empty Optional hides the add-card button below, and a present value becomes that button's
    // text.
    val errorMessage = viewModel.subtitle.subscribeAsState(Optional.empty<UiText>())

    // Starts as false, so the button is disabled until the stream emits true.
    val isActionable = viewModel.isActionable.subscribeAsState(false)

    // Logs the selection first and then forwards it as an action.
    fun onCreditItemClicked(creditsItem: CreditItem) {
        logEvent(CreditPackageSelected)
        onViewClicked(Action.CreditItemSelected(creditsItem))
    }

    // Announces value and price of a row as one description, marked when the row is selected
    fun clearAndSetCreditSemantics(
        creditsItem: CreditItem,
        context: Context,
        semantics: SemanticsPropertyReceiver,
    ) {
        // Joins the two texts with one space, so "100 credits" and "9.99" give "100 credits 9.99".
        val contentDescription = creditsItem.valueText.asString(context) + " " + creditsItem.youPayText.asString(context)
        semantics.contentDescription = if (creditsItem.isSelected) {
            // For the selected row, the joined text becomes the argument of a localized format
            // string.
            context.getString(CreditsStrings.selectedCreditItemDescription, contentDescription)
        } else {
            contentDescription
        }
    }

    fun onAddCardClicked() {
        logEvent(AddCardTapped)
        onViewClicked(Action.AddCardClicked)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {

        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {

            for (item in creditItems.value) {
                TitleRow(
                    title = resolveText(item.valueText),
                    highlighted = item.isSelected,
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                        .clearAndSetSemantics { clearAndSetCreditSemantics(item, context, this)},
                    subtitle = resolveText(item.youPayText),
                    description = stringResource(id = CreditsStrings.creditItemDescription),
                    onClick = { onCreditItemClicked(item) },
                )
            }
        }

        if (errorMessage.value.isPresent) {
            // Takes the height left in the outer column, which pushes the button to its bottom
            // edge.
            Spacer(modifier = Modifier.weight(1f))
            FilledTextButton(
                text   = resolveText(errorMessage.value.get()),
                onClick = { onAddCardClicked() },
                modifier = Modifier
                    .padding(start = 0.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 16.dp)
                    .align(Alignment.CenterHorizontally),
                enabled = isActionable.value,
            )
        }

        // Keyed on Unit, so collection starts once when the screen enters composition, survives
        // recomposition, and is cancelled when the screen leaves.
        LaunchedEffect(Unit) {
            messages.collectEach { message ->
                onCreditsChanged()
                // showSnackbar suspends until the snackbar is dismissed or its action is tapped.
                // With Indefinite duration, later messages wait until the user handles the current
                // one.
                snackbarHostState.showSnackbar(
                    message = message.asString(context),
                    actionLabel = context.getString(StringRes.snackbarActionLabel),
                    duration = SnackbarDuration.Indefinite,
                )
            }
        }

        LaunchedEffect(Unit) {
            errors.collectEach { error ->
                if (Logger.isLoggable(LogLevel.DEBUG)) {
                    Logger.d(this@LaunchedEffect, "CreditsKnot: $error")
                }
                snackbarHostState.showSnackbar(
                    message = error.asString(context),
                    actionLabel = context.getString(StringRes.snackbarActionLabel),
                    duration = SnackbarDuration.Indefinite,
                )
            }
        }
    }
}
