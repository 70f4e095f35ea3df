/*
 * Builds a single-choice alert dialog from a fragment. Each item is turned into resolved text, and
 * the chosen index is tracked as the user taps rows. Only the positive button hands the selected
 * item back to the caller.
 */
package app.credits

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import dialog.AlertDialogBuilder
import strings.StringRes
import text.UiText

fun createFragment(): Fragment = CreditsFragment()

fun <T> Fragment.createChoiceDialog(
    title: UiText,
    items: List<T>,
    itemText: (T) -> UiText,
    onItemClicked: (T) -> Unit,
    onCancelClicked: () -> Unit,
    subtitle: UiText? = null,
    selectedIndex: Int = 0,
    positiveText: UiText = UiText.from(StringRes.buttonOk),
    negativeText: UiText = UiText.from(StringRes.buttonCancel),
): AlertDialog {
    // An out-of-range selectedIndex, e.g. 5 with three items, falls back to the first row.
    var currentSelection = if (items.indices.contains(selectedIndex)) selectedIndex else 0
    val dialogBuilder = AlertDialogBuilder(requireContext())
    dialogBuilder.setTitle(title.resolve(dialogBuilder.context))

    subtitle?.resolve(dialogBuilder.context)?.let { dialogBuilder.setMessage(it) }
    val itemTexts = items.map { itemText(it).resolve(dialogBuilder.context) }
    dialogBuilder.setSingleChoiceItems(itemTexts.toTypedArray(), currentSelection) { _, position ->
        currentSelection = position
    }
    // Reads the most recently tapped index, not the initial one.
    dialogBuilder.setPositiveButton(positiveText.resolve(dialogBuilder.context)) { _, _ ->
        onItemClicked(items[currentSelection])
    }
    dialogBuilder.setNegativeButton(negativeText.resolve(dialogBuilder.context)) { _, _ ->
        onCancelClicked()
    }
    return dialogBuilder.create()
}
