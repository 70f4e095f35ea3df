/*
 * Builds and shows a titled list dialog whose rows run their item's callback when tapped.
 */
package app.dialogs

import text.UiText
import dialog.AlertDialogBuilder
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

fun Fragment.createListDialog(title: UiText,
                              items: List<CallableTextItem>,
                              message: UiText? = null
): AlertDialog {
    val alertDialogBuilder = AlertDialogBuilder(requireContext()).apply {
        setTitle(title.resolve(context))
        // A null message, or one that resolves to null, leaves the dialog without a message line.
        message?.let {
            it.resolve(context)?.let {
                setMessage(it)
            }
        }
    }

    // i is the tapped row, and the labels were built in list order, so it indexes items directly.
    return alertDialogBuilder.setItems(items.toLabelArray(alertDialogBuilder.context)) { _, i ->
        items[i].callback()
    }.show()
}

private fun List<CallableTextItem>.toLabelArray(context: Context): Array<String?> {
    return map { it.text }.map { it.resolve(context) }.toTypedArray()
}
