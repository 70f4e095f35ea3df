/*
 * Turns a stream of error states into alert dialogs. bindError hands each observed value to
 * buildDialog. buildDialog shows a one-button dialog whose button either just closes it or runs
 * the retry action first.
 */
package app.dialogs

import strings.StringRes
import dialog.AlertDialogBuilder
import android.content.DialogInterface
import io.reactivex.rxjava3.core.Observable
import base.BaseFragment
import observers.observe

/**
 * Every value emitted by model builds and shows a new dialog. Nothing here dismisses an earlier
 * one, so two emissions leave two dialogs.
 */
fun bindError(
        view: BaseFragment<*>,
        model: Observable<RideFilterType>,
        onRetry: () -> Unit
) {
    view.observe(model) {
        view.buildDialog(onRetry, it)
    }
}

/**
 * Only the RetryableError case calls onRetry, and an Error dialog's OK button only dismisses it.
 */
private fun BaseFragment<*>.buildDialog(onRetry: () -> Unit, it: RideFilterType) {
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
                    // onRetry runs before the dismiss, so it executes while the dialog is still
                    // showing.
                    dialog.dismiss()
                }
                .show()
    }
}

/**
 * Has the button-listener shape (DialogInterface, Int) so it can be passed as a function
 * reference, and the button index is ignored.
 */
private fun dismissDialog(dialog: DialogInterface, i: Int) = dialog.dismiss()
