/*
 * Builds a single-choice payment-method dialog for a fragment and supplies the personal discounts
 * fragment. Labels are resolved against the dialog context, and tapping a row only records it. The
 * confirm button then reports the recorded item, and both buttons log an event.
 */
package app.discounts

import shared.SharedStrings
import androidx.appcompat.app.AlertDialog
import dialog.AlertDialogBuilder
import androidx.fragment.app.Fragment
import app.tracking.events.SelectionCancelled
import app.tracking.events.SelectionConfirmed
import tracking.logEvent

fun Fragment.createSelectionDialog(
  items: List<PaymentDialogItem>,
  onItemClicked: (PaymentDialogItem) -> Unit,
) = buildSelectionDialog(this, items, onItemClicked)

fun createFragment(): Fragment = PersonalDiscountsFragment()

private fun buildSelectionDialog(
  fragment: Fragment,
  items: List<PaymentDialogItem>,
  onItemClicked: (PaymentDialogItem) -> Unit,
): AlertDialog {
  // The dialog starts on the first row, so confirming without tapping picks items[0].
  var selectedIndex = 0
  return AlertDialogBuilder(fragment.requireContext()).apply {
    setTitle(SharedStrings.payment_method_dialog_title)
    setSingleChoiceItems(
      items.map { it.text.resolve(context) }.toTypedArray(),
      selectedIndex
    ) { _, which -> selectedIndex = which }
    setPositiveButton(SharedStrings.confirm) { _, _ ->
      logEvent(SelectionConfirmed)
      // Reads the index kept by the choice listener, so tapping a row alone never calls
      // onItemClicked.
      onItemClicked(items[selectedIndex])
    }
    setNegativeButton(SharedStrings.cancel) { _, _ ->
      logEvent(SelectionCancelled)
    }
  }.create()
}
