/*
 * Maps each PurchaseOption kind to its display model and composable. The user's new value goes out
 * through a callback typed Any, so the caller must know which kind of option produced it. Date
 * options report only a click, and the caller opens the picker.
 */
package calrivik

import androidx.compose.runtime.Composable

@Composable
internal fun PurchaseOption.BooleanOption.renderBooleanOption(onOptionChanged: (Any) -> Unit) =
    BooleanOption(OptionModels.BooleanOption(title, value)) { onOptionChanged(it) }

@Composable
internal fun PurchaseOption.IntOption.renderIntOption(onOptionChanged: (Any) -> Unit) =
    IntOption(OptionModels.IntOption(title, value)) { onOptionChanged(it) }

@Composable
internal fun PurchaseOption.FloatOption.renderFloatOption(onOptionChanged: (Any) -> Unit) =
    FloatOption(OptionModels.FloatOption(title, value)) { onOptionChanged(it) }

@Composable
internal fun PurchaseOption.StringOption.renderStringOption(onOptionChanged: (Any) -> Unit) =
    StringOption(OptionModels.StringOption(title, value)) { onOptionChanged(it) }

@Composable
internal fun PurchaseOption.DropdownOption.renderDropdownOption(onOptionChanged: (Any) -> Unit) {
    // Each item's value is the ChoiceOption itself, not its label.
    val dropdownItems = items.map { OptionModels.DropdownOption.DropdownItem(it.label, it) }
    // The selection is found by data-class equality of value and label; when nothing matches, no
    // item is selected.
    DropdownOption(OptionModels.DropdownOption(title, dropdownItems, dropdownItems.firstOrNull { it.value == selected })) {
        // Reports the ChoiceOption, which the view model stores through withValue.
        onOptionChanged(it.value)
    }
}

@Composable
internal fun PurchaseOption.DateOption.renderDateOption(onDateClicked: (PurchaseOption.DateOption.BooleanValue) -> Unit) =
    DateOption(OptionModels.DateOption(title, dateText, dateText.orEmpty())) { onDateClicked(constraint) }

@Composable
internal fun PurchaseOption.DateTimeOption.renderDateTimeOption(onDateClicked: () -> Unit, onTimeClicked: () -> Unit) =
    DateTimeOption(OptionModels.DateTimeOption(title, dateText, timeText), onDateClicked, onTimeClicked)
