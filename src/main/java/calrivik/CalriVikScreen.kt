/*
 * Draws a ticket purchase screen from a PurchaseState. The Init state draws only the background,
 * while the Ready state draws a scrolling ticket list and, when a ticket's slug matches the
 * selected slug, a bottom bar to buy that ticket. Every tap or edit becomes a PurchaseIntent
 * passed to the single onClick callback, so whatever handles it owns all changes and sends back a
 * new state. After a ticket is selected, the other tickets animate out and that ticket's purchase
 * and redemption options slide in below it. Errors arrive as a Flow and are shown as snackbars
 * with an action label.
 */
package calrivik

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import bottombar.BottomBar
import common.R as CommonR
import app.ticket.ListItem
import flows.collectEach as collectEvents
import kotlinx.coroutines.flow.Flow
import ui.compose.util.shadow
import text.UiText
import text.resolve
import app.theme.AppTheme
import app.R

/**
 * Maps the selected ticket and the price display onto BottomBar. A null section name falls back to
 * UiText.Empty before it is resolved, and the action button is always enabled, with the loading
 * spinner as the only thing that changes the button's state.
 */
@Composable
private fun TicketPurchaseItem(
    paymentMethodSelection: PriceDisplay,
    ticketName: String,
    sectionName: UiText?,
    isLoading: Boolean,
    onBuyClicked: () -> Unit,
    onSelectionPaymentMethodClicked: () -> Unit
) {
    BottomBar(
        modifier = Modifier.shadow(AppTheme.colors.surface, 0.dp, 4.dp, 8.dp),
        sectionName = (sectionName ?: UiText.Empty).resolve(),
        ticketName = ticketName,
        buttonText = stringResource(R.string.ticket_shop_buy),
        priceText = paymentMethodSelection.price.resolve(),
        centeredText = paymentMethodSelection.label,
        enableActionButton = true,
        isLoading = isLoading,
        onTicketSelectionClicked = onSelectionPaymentMethodClicked,
        onActionClick = onBuyClicked,
    )
}

/**
 * Public entry for the screen, which keeps the state, the intents and the errors in separate
 * inputs.
 */
@Composable
fun CalriVikScreenContent(
    state: PurchaseState,
    snackbarHostState: SnackbarHostState,
    onClick: (PurchaseIntent) -> Unit,
    errors: Flow<UiText>
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
    ) {
        // For Init nothing is added, so the Column shows only its background until a Ready state
        // arrives.
        when (state) {
            is PurchaseState.Init -> Unit
            is PurchaseState.Ready -> CalriVikReadyContent(state, onClick)
        }

    }
    // The context is read during composition because the LaunchedEffect coroutine below cannot
    // read composition locals, and it is needed to turn the UiText and the action label into
    // strings.
    val context = LocalContext.current
    // Keyed on Unit, so collecting starts once when the screen enters composition and is not
    // restarted on recomposition. A different errors flow passed in later would not be collected.
    // showSnackbar suspends until the snackbar is dismissed, and with Indefinite duration that
    // needs the user, so later errors queue behind it.
    LaunchedEffect(Unit) {
        errors.collectEvents { error ->
            snackbarHostState.showSnackbar(
                error.asString(context),
                context.getString(CommonR.string.snackbar_action_label),
                SnackbarDuration.Indefinite,
            )
        }
    }
}

/**
 * The ColumnScope receiver lets the list take weight(1f) and lets the items use the ColumnScope
 * AnimatedVisibility, which animates by expanding and shrinking vertically.
 */
@Composable
private fun ColumnScope.CalriVikReadyContent(
    state: PurchaseState.Ready,
    onClick: (PurchaseIntent) -> Unit
) {
    // The first ticket whose slug matches wins. If there is no selected slug or no match,
    // selectedTicket is null, the options section stays hidden and no bottom bar is drawn. For
    // example, with tickets a, b and c and selected slug b, ticket b is chosen.
    val selectedTicket = state.tickets.firstOrNull { it.slug == state.selectedTicketingProductSlug }
    val isPurchaseOptionsVisible = selectedTicket != null

    // The weight makes the list fill the height left over, which keeps the bottom bar below it on
    // screen.
    LazyColumn(
        modifier = Modifier.weight(1f),
        contentPadding = PaddingValues(top = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp.takeIf { !isPurchaseOptionsVisible } ?: 0.dp),
    ) {
        // Both scopes are passed on: here `this` is the LazyListScope that receives the items,
        // while the ColumnScope provides the vertical AnimatedVisibility.
        buildReadyContentList(state, this@CalriVikReadyContent, isPurchaseOptionsVisible, onClick, selectedTicket, this)
    }

    selectedTicket?.let {
        TicketPurchaseItem(
            paymentMethodSelection = state.priceDisplay,
            ticketName = selectedTicket.name,
            sectionName = selectedTicket.priceText,
            isLoading = selectedTicket.isLoading(state.purchaseStatus),
            onBuyClicked = { emitTicketSelected(onClick, selectedTicket) },
            onSelectionPaymentMethodClicked = { emitEditRequested(onClick, state) }

        )
    }
}

/**
 * Not composable itself: it only registers lazy items, whose content lambdas are composed later.
 * The opt-in covers animateItemPlacement.
 */
@OptIn(ExperimentalFoundationApi::class)
private fun buildReadyContentList(
    state: PurchaseState.Ready,
    scope: ColumnScope,
    isPurchaseOptionsVisible: Boolean,
    onClick: (PurchaseIntent) -> Unit,
    selectedTicket: TicketingProductDisplayModel?,
    lazyListScope: LazyListScope
) {
    lazyListScope.apply {

        // No key is given, so items are identified by their position in state.tickets, and every
        // item shares the same null content type.
        items(
            state.tickets,
            contentType = { null }) { ticket ->
                // While purchase options are shown, only the selected ticket stays visible
                scope.AnimatedVisibility(
                    visible = !isPurchaseOptionsVisible || state.selectedTicketingProductSlug == ticket.slug
                ) {
                    // A tap sends only the ticket slug, and whatever handles TicketClicked decides
                    // what the selection becomes.
                    ListItem(
                        ticket.name,
                        ticket.description,
                        null,
                        ticket.priceText,
                        Modifier
                            .animateItemPlacement()
                            .padding(horizontal = 16.dp),
                        false,
                        iconRes = R.drawable.ticket_item_icon,
                        onClick = { onClick(PurchaseIntent.TicketClicked(ticket.slug)) },
                    )
                }
            }

        // A single trailing item is always in the list, but it expands only while a ticket is
        // selected.
        item {
            scope.AnimatedVisibility(visible = isPurchaseOptionsVisible) {
                // AnimatedVisibility keeps composing its content during the exit animation, and
                // after deselection selectedTicket is already null. This check makes the section
                // collapse as empty content instead of reading a null ticket.
                if (selectedTicket != null) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp)
                    ) {

                        Text(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            text = stringResource(R.string.ticket_shop_options_title).uppercase(),
                            style = MaterialTheme.typography.subtitle2,
                        )

                        Spacer(modifier = Modifier.height(24.dp))

                        // Each purchase option sends its id tagged with OptionType.PURCHASE. Date
                        // and time taps also carry selectedDate(option) or selectedTime(option)
                        // and the option title, and a date tap passes through the constraint
                        // supplied by the renderer.
                        selectedTicket.purchaseOptions.forEach { option ->
                            PurchaseOptionContent(
                                option = option,
                                onOptionChanged = { newValue ->
                                    onClick(
                                        PurchaseIntent.FieldChanged(
                                            option.id,
                                            newValue,
                                            PurchaseOption.OptionType.PURCHASE
                                        )
                                    )
                                },
                                onDateClicked = { constraint ->
                                    onClick(
                                        PurchaseIntent.DateClicked(
                                            option.id,
                                            selectedDate(option),
                                            option.title,
                                            constraint,
                                            PurchaseOption.OptionType.PURCHASE
                                        )
                                    )
                                },
                                onTimeClicked = {
                                    onClick(
                                        PurchaseIntent.TimeClicked(
                                            option.id,
                                            selectedTime(option),
                                            option.title,
                                            PurchaseOption.OptionType.PURCHASE
                                        )
                                    )
                                }
                            )
                            // This spacer follows every option, including the last, so the section
                            // ends with 16dp of space.
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                        // The wiring is the same as for purchase options above, but every intent
                        // is tagged REDEMPTION, and that tag is the only difference between the
                        // two lists' intents.
                        selectedTicket.redemptionOptions.forEach { option ->
                            PurchaseOptionContent(
                                option = option,
                                onOptionChanged = { newValue ->
                                    onClick(
                                        PurchaseIntent.FieldChanged(
                                            option.id,
                                            newValue,
                                            PurchaseOption.OptionType.REDEMPTION
                                        )
                                    )
                                },
                                onDateClicked = { dateConstraint ->
                                    onClick(
                                        PurchaseIntent.DateClicked(
                                            option.id,
                                            selectedDate(option),
                                            option.title,
                                            dateConstraint,
                                            PurchaseOption.OptionType.REDEMPTION
                                        )
                                    )
                                },
                                onTimeClicked = {
                                    onClick(
                                        PurchaseIntent.TimeClicked(
                                            option.id,
                                            selectedTime(option),
                                            option.title,
                                            PurchaseOption.OptionType.REDEMPTION
                                        )
                                    )
                                }
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                    }
                }
            }
        }

    }
}

/**
 * Sends BuyClicked for the ticket shown in the bottom bar, identified only by its slug.
 */
private fun emitTicketSelected(
    onClick: (PurchaseIntent) -> Unit,
    ticket: TicketingProductDisplayModel
) {
    onClick(PurchaseIntent.BuyClicked(ticket.slug))
}

/**
 * Sends the payment method currently in the state, so the handler knows which method to open for
 * editing.
 */
private fun emitEditRequested(
    onClick: (PurchaseIntent) -> Unit,
    state: PurchaseState.Ready
) {
    onClick(PurchaseIntent.PaymentMethodClicked(state.selectedPaymentMethod))
}

/**
 * Draws one option by its subtype. Value options report through onOptionChanged with Any, so the
 * receiving intent handler must cast the value to the option's type. A DateOption forwards the
 * constraint its renderer supplies, while a DateTimeOption always sends NONE for its date and uses
 * a separate time callback.
 */
@Composable
private fun PurchaseOptionContent(
    option: PurchaseOption,
    onOptionChanged: (Any) -> Unit,
    onDateClicked: (PurchaseOption.DateOption.BooleanValue) -> Unit,
    onTimeClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The 16dp horizontal padding matches the padding of the ticket list items and the options
    // title.
    Box(modifier.padding(horizontal = 16.dp)) {
        when (option) {
            is PurchaseOption.BooleanOption -> option.renderBooleanOption(onOptionChanged)
            is PurchaseOption.DropdownOption -> option.renderDropdownOption(onOptionChanged)
            is PurchaseOption.IntOption -> option.renderIntOption(onOptionChanged)
            is PurchaseOption.FloatOption -> option.renderFloatOption(onOptionChanged)
            is PurchaseOption.StringOption -> option.renderStringOption(onOptionChanged)
            is PurchaseOption.DateOption -> option.renderDateOption(onDateClicked)
            is PurchaseOption.DateTimeOption -> option.renderDateTimeOption(
                onDateClicked = { onDateClicked(PurchaseOption.DateOption.BooleanValue.NONE) },
                onTimeClicked = onTimeClicked,
            )
        }
    }
}
