/*
 * Renders one editing control per option model kind, each taking the option to display and a
 * callback for the user's change. Nothing here holds state: shown values are read from the option
 * on each call, so the caller must supply an updated option for a change to appear. Numeric fields
 * report only text that parses, and date and date-time fields are disabled text fields that just
 * report taps, leaving value selection to the caller.
 */
package calrivik

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.toImmutableList
import text.UiText
import calrivik.OptionModels.BooleanOption
import calrivik.OptionModels.DateOption
import calrivik.OptionModels.DateTimeOption
import calrivik.OptionModels.DropdownOption
import calrivik.OptionModels.FloatOption
import calrivik.OptionModels.IntOption
import calrivik.OptionModels.StringOption
import app.ui.PaymentComposables.Content
import app.ui.ExposedDropdownMenu
import app.ui.textFieldContent

@Composable
fun DropdownOption(
  option: DropdownOption,
  onDropdownItemChanged: (DropdownOption.DropdownItem) -> Unit,
) {
  // With no selection the menu text is empty; the label lambda turns each item into its display
  // text.
  ExposedDropdownMenu(
    option.selected?.label ?: "",
    option.items.toImmutableList(),
    { item -> item.label },
    onSelected = onDropdownItemChanged,
    placeholder = UiText.fromString(option.label),
  )
}
@Composable
fun IntOption(
  option: IntOption,
  onIntValueChanged: (value: Int) -> Unit,
) {
  // Text that is not a valid Int, such as "12a", "-" or an emptied field, fires no callback, so
  // the option keeps its last valid number and cannot be cleared to null here.
  textFieldContent(
    value = option.value?.toString() ?: "",
    label = UiText.fromString(option.label),
    onValueChange = { text ->
      text.toIntOrNull()?.let { onIntValueChanged(it) }
    },
    modifier = Modifier.fillMaxWidth(),
    imeAction = ImeAction.Next,
    keyboardType = KeyboardType.Number,
  )
}
@Composable
fun FloatOption(
  option: FloatOption,
  onFloatValueChanged: (value: Float) -> Unit,
) {
  // Input that fails toFloatOrNull is dropped, and because the shown text is value.toString(),
  // typing 2.50 comes back as 2.5 once the option is updated.
  textFieldContent(
    value = option.value?.toString() ?: "",
    label = UiText.fromString(option.label),
    onValueChange = { text ->
      text.toFloatOrNull()?.let { onFloatValueChanged(it) }
    },
    modifier = Modifier.fillMaxWidth(),
    imeAction = ImeAction.Next,
    keyboardType = KeyboardType.Decimal,
  )
}
@Composable
fun StringOption(
  option: StringOption,
  onStringValueChanged: (value: String) -> Unit,
) {
  // Every edit, including an empty string, is passed through unchanged.
  textFieldContent(
    value = option.value ?: "",
    label = UiText.fromString(option.label),
    onValueChange = { text -> onStringValueChanged(text) },
    modifier = Modifier.fillMaxWidth(),
    imeAction = ImeAction.Next,
    keyboardType = KeyboardType.Text,
  )
}
@Composable
fun BooleanOption(
  option: BooleanOption,
  onBooleanValueChanged: (value: Boolean) -> Unit,
) {
  // The minimum height keeps this row as tall as the text-field rows even when its content is
  // shorter.
  Row(
    Modifier
      .fillMaxWidth()
      .wrapContentHeight()
      .heightIn(min = 56.dp),
  ) {
    // The weight lets the label take all width left over by the control and cuts it to one line.
    Text(option.label, Modifier.weight(1f), maxLines = 1, style = MaterialTheme.typography.body2)
    // A null value is shown as false.
    Content(option.value ?: false, { checked -> onBooleanValueChanged.invoke(checked) })
  }
}
@Composable
fun DateOption(
  option: DateOption,
  onDateClicked: (date: String) -> Unit,
) {
  // Read once so the disabled colors below can copy the enabled text and label colors.
  val defaultColors = TextFieldDefaults.textFieldColors()
  // The field shows option.text, but a tap reports option.date, so the two can differ.
  textFieldContent(
    value = option.text ?: "",
    label = UiText.fromString(option.label),
    onValueChange = { _ -> },
    // The field is disabled so taps reach the picker, but it keeps the enabled text and label colors.
    colors = TextFieldDefaults.textFieldColors(
      disabledTextColor = defaultColors.textColor(true).value,
      disabledLabelColor = defaultColors.labelColor(true, false, remember { MutableInteractionSource() }).value,
    ),
    modifier = Modifier
      .clickable { onDateClicked.invoke(option.date) }
      .fillMaxWidth(),
    isEnabled = false,
  )
}
@Composable
fun DateTimeOption(
  option: DateTimeOption,
  onDateClicked: () -> Unit,
  onTimeClicked: () -> Unit,
) {
  // The same color override is used for both fields, each with its own remembered interaction
  // source.
  val defaultColors = TextFieldDefaults.textFieldColors()
  Row {
    // Both fields show the same label; only the date field is weighted, so it fills whatever width
    // the time field leaves.
    textFieldContent(
      value = option.date ?: "",
      label = UiText.fromString(option.label),
      onValueChange = { _ -> },
      colors = TextFieldDefaults.textFieldColors(
        disabledTextColor = defaultColors.textColor(true).value,
        disabledLabelColor = defaultColors.labelColor(true, false, remember { MutableInteractionSource() }).value,
      ),
      modifier = Modifier
        .clickable { onDateClicked.invoke() }
        .weight(1f),
      isEnabled = false,
    )
    // Without a weight this field keeps its own width, and its taps go to onTimeClicked rather
    // than the date callback.
    textFieldContent(
      value = option.time ?: "",
      label = UiText.fromString(option.label),
      onValueChange = { _ -> },
      colors = TextFieldDefaults.textFieldColors(
        disabledTextColor = defaultColors.textColor(true).value,
        disabledLabelColor = defaultColors.labelColor(true, false, remember { MutableInteractionSource() }).value,
      ),
      modifier = Modifier.clickable { onTimeClicked.invoke() },
      isEnabled = false,
    )
  }
}
