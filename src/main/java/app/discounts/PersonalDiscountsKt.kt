/*
 * Renders the personal discounts screen from a PersonalDiscountsUiState: nothing while loading, a
 * centered message when the list is empty, and otherwise a scrollable list of discounts above a
 * bottom payment bar. The composables keep no state of their own. The selected row comes from
 * state.selectedItem, and every tap is passed upward through the single onClick callback as a
 * PersonalDiscountsAction, some after an analytics event is logged. Separately, each error emitted
 * by the errors flow is shown as a snackbar.
 */
package app.discounts

import text.UiText
import text.asString
import strings.R
import common.R as CommonR
import modifiers.coloredShadow
import app.ui.drawBar
import app.ui.forms.TitleRow
import theme.getMainColors
import tracking.logEvent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import analyticsevents.DiscountItemClickEvent
import analyticsevents.SecondaryButtonClickEvent
import analyticsevents.SelectDateClickEvent
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

@Composable
fun PersonalDiscountsContent(
    state: PersonalDiscountsUiState,
    snackbarHostState: SnackbarHostState,
    errors: Flow<UiText>,
    onClick: (PersonalDiscountsAction) -> Unit
) {

    // Only Loading and Ready are handled here, so any other state draws no content, but the error
    // collector below still runs.
    when (state) {
        is PersonalDiscountsUiState.Loading -> {
            Placeholder()
        }

        is PersonalDiscountsUiState.Ready -> {

            // An empty Ready list shows the empty-state message instead of the card, so
            // DiscountCard always gets at least one item.
            when (state.personalDiscounts.isEmpty()) {
                true -> {
                    EmptyStateText()
                }
    
                else -> {
                    // The list is converted with toImmutableList because DiscountCard takes an
                    // ImmutableList, not the state's own list type.
                    DiscountCard(
                        personalDiscounts = state.personalDiscounts.toImmutableList(),
                        selectedItem = state.selectedItem,
                        selectedPaymentMethodText = state.selectedPaymentMethodText,
                        selectedPaymentMethodIconRes = state.selectedPaymentMethodIconRes,
                        validFromText = state.validFromText,
                        isBuyEnabled = state.isBuyEnabled,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onClick
                    )
                }
            }
        }
    }

    val context = LocalContext.current
    // The Unit key starts this effect once, when the screen enters composition, and it runs until
    // the screen leaves; passing a different errors flow later does not restart collection.
    LaunchedEffect(Unit) {
        // With collectLatest, a new error cancels the suspended showSnackbar call for the previous
        // one, so only the newest error stays visible. Because the duration is Indefinite, a
        // snackbar otherwise stays until it is dismissed or its action is tapped.
        errors.collectLatest { error ->
            snackbarHostState.showSnackbar(
                message = error.resolve(context),
                actionLabel = context.getString(CommonR.string.snackbar_action),
                duration = SnackbarDuration.Indefinite
            )
        }
    }
}

/**
 * Список персональных скидок с панелью оплаты внизу
 */
@Composable
private fun DiscountCard(
    personalDiscounts: ImmutableList<PersonalDiscountItem>,
    selectedItem: PersonalDiscountItem?,
    selectedPaymentMethodText: UiText,
    selectedPaymentMethodIconRes: Int,
    validFromText: UiText,
    isBuyEnabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: (PersonalDiscountsAction) -> Unit
) {
    // Top arrangement with a weighted list below the title means the list takes the height that is
    // left, which keeps the payment bar at the bottom of the column.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Text(
            text = stringResource(R.string.train_auth_amount),
            style = MaterialTheme.typography.n(),
            modifier = Modifier.padding(16.dp)
        )

        LazyColumn(
            modifier = Modifier.weight(1f)
        ) {
            addDiscountItems(personalDiscounts, selectedItem, onClick)
        }

        // With nothing selected, the bar's top text falls back to UiText.Empty and the date button
        // below is disabled.
        val costText = (selectedItem?.costText ?: UiText.Empty).asString()
        val validFromDate = validFromText.asString()
        val paymentMethodText = stringResource(CommonR.string.train_auth_pay_method)
        val selectedPaymentMethod = selectedPaymentMethodText.asString()
        val isSelectDateEnabled = selectedItem?.selectDateEnabled ?: false

        // The three bar callbacks map as follows: onFabClick sends FieldEdit, onButtonClick sends
        // SubmitRequest, and onTextClick sends FieldChange. The bar itself is always enabled,
        // while the selected flag follows isBuyEnabled.
        drawBar(
            topText = costText,
            subText = validFromDate,
            buttonText = paymentMethodText,
            fabText = selectedPaymentMethod,
            iconRes = selectedPaymentMethodIconRes,
            enabled = true,
            selected = isBuyEnabled,
            onFabClick = { onPrimaryClick(onClick) },
            onButtonClick = { onSecondaryClick(onClick) },
            modifier = Modifier.coloredShadow(
                getMainColors().onBackgroundLight,
                0.dp,
                4.dp,
                8.dp
            ),
            buttonEnabled = isSelectDateEnabled,
            onTextClick = { onSelectPaymentMethodClick(onClick) }
        )
    }
}

/**
 * Logs SelectDateClickEvent before sending FieldChange, so the event is recorded even if the
 * handler ignores the action.
 */
private fun onSelectPaymentMethodClick(onClick: (PersonalDiscountsAction) -> Unit) {
    logEvent(SelectDateClickEvent)
    onClick(PersonalDiscountsAction.FieldChange)
}

private fun LazyListScope.addDiscountItems(
    personalDiscounts: ImmutableList<PersonalDiscountItem>,
    selectedItem: PersonalDiscountItem?,
    onClick: (PersonalDiscountsAction) -> Unit
) {
    items(personalDiscounts) { item ->
        val isChecked = selectedItem?.id == item.id
        // Tapping a row sends FocusChange with that item; the parent state decides what becomes
        // selected.
        val onSelect = {
            logEvent(DiscountItemClickEvent)
            onClick(PersonalDiscountsAction.FocusChange(item))
        }

        // For the checked row, the title and its valid-from text are joined with a space before
        // formatting. For example, "Monthly" and "from Monday" give "Monthly from Monday".
        val selectedDescription = when (isChecked) {
            true -> stringResource(
                R.string.train_auth_selected_item,
                item.title + " ${item.validFromDateText?.asString().orEmpty()}"
            )

            else -> null
        }

        // The semantics block sets contentDescription only for the checked row; the other rows
        // keep their default accessibility text.
        TitleRow(
            title = item.title,
            highlighted = isChecked,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp).semantics { selectedDescription?.let { contentDescription = it } },
            subtitle = item.costText.asString(),
            description = item.validFromDateText?.asString(),
            onClick = onSelect
        )
    }
}

private fun onPrimaryClick(onClick: (PersonalDiscountsAction) -> Unit) {
    onClick(PersonalDiscountsAction.FieldEdit)
}

/**
 * Logs SecondaryButtonClickEvent, then sends SubmitRequest. This is the bar button that is enabled
 * only when the selected item allows date selection.
 */
private fun onSecondaryClick(onClick: (PersonalDiscountsAction) -> Unit) {
    logEvent(SecondaryButtonClickEvent)
    onClick(PersonalDiscountsAction.SubmitRequest)
}

@Composable
private fun EmptyStateText() {
    // The box fills the width and centers the message horizontally within the available space.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.train_auth_empty_discounts),
            style = MaterialTheme.typography.n(),
        )
    }
}

// Во время загрузки ничего не отображается
@Composable
private fun Placeholder() {

}
