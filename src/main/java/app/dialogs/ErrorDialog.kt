package app.dialogs

import strings.StringRes
import dialog.AlertDialogBuilder
import android.content.DialogInterface
import reactive.Observable
import fragments.BaseFragment
import observers.observe

/**
 * Every value emitted by message builds and shows a new dialog. Nothing here dismisses an earlier
 * one, so two emissions leave two dialogs.
 */
fun BaseFragment.bindError(
        message: Observable<RideFilterType>,
        onRetry: () -> Unit
) {
    observe(message) {
        buildDialog(onRetry, it)
    }
}

private fun BaseFragment.buildDialog(onRetry: () -> Unit, it: RideFilterType) {
    val alertDialogBuilder = AlertDialogBuilder(requireContext())

    when (it) {
        is RideFilterType.Error -> alertDialogBuilder
                .setMessage(it.message.resolve(alertDialogBuilder.context))
                .setPositiveButton(StringRes.OK, ::dismissDialog)
                .show()

        is RideFilterType.RetryableError -> alertDialogBuilder
                .setMessage(it.message.resolve(alertDialogBuilder.context))
                .setPositiveButton(StringRes.RETRY) { dialog, _ ->
                    onRetry()
                    // onRetry runs before the dialog is dismissed.
                    dialog.dismiss()
                }
                .show()
    }
}

private fun dismissDialog(dialog: DialogInterface, i: Int) = dialog.dismiss()
