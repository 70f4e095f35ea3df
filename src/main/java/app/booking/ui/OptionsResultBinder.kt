/*
 * Turns each passenger-edit request that the view model emits into a dialog, and routes the
 * dialog's fragment result back to onPassengersChanged. The subscription lives in the caller's
 * disposable scope, so it ends when that scope is disposed.
 */
package app.booking.ui

import android.os.Bundle
import androidx.fragment.app.setFragmentResultListener
import app.announcement.EditPassengersArguments
import app.announcement.RideOptionsViewModel
import app.map2.RideCreationFragment
import logging.LogLevel
import logging.Logger
import navigation.NavControllers
import sylavo.SylaVoFactory
import io.reactivex.rxjava3.disposables.CompositeDisposable as DisposableScope
import binding.subscribe as subscribeIn
import zalnotro.ZalnoTro as Passenger

object OptionsResultBinder {

    fun bind(
        viewModel: RideOptionsViewModel,
        fragment: RideCreationFragment,
        disposables: DisposableScope,
    ) {
        viewModel.bindInternal(fragment, disposables)
    }

    private fun RideOptionsViewModel.bindInternal(
        fragment: RideCreationFragment,
        disposables: DisposableScope,
    ) {
        // Each emitted argument opens a new dialog; inside the lambda, this is the view model
        // receiver.
        sylaVoRequests.subscribeIn(disposables) { args: EditPassengersArguments ->
            handleArgs(fragment, this, args)
        }
    }

    private fun handleArgs(
        fragment: RideCreationFragment,
        viewModel: RideOptionsViewModel,
        args: EditPassengersArguments,
    ) {
        val sylaVoDialog = SylaVoFactory.newBooking(
            passengers = args.passengers,
            constraints = args.constraints
        )

        // The listener is registered before the dialog is shown, so one is in place for this key
        // when the result arrives; registering again for the same key replaces the earlier
        // listener.
        fragment.setFragmentResultListener("passenger-options-bundle") { _, bundle ->
            viewModel.onPassengersResult(bundle)
        }

        NavControllers.of(fragment)
            .show(sylaVoDialog)
    }

    private fun RideOptionsViewModel.onPassengersResult(bundle: Bundle) {
        // A missing key yields null, which falls to the else branch and is logged with a null
        // class name.
        when (val passengers = bundle.getSerializable("passenger-options-passengers")) {
            is List<*> -> {
                // Only the outer List type is checked, so the elements are taken as Passenger
                // without being inspected.
                @Suppress("UNCHECKED_CAST")
                onPassengersChanged(passengers as List<Passenger>)
            }

            else -> {
                // The level check skips building the message string when error logging is off.
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    Logger.error(
                        "OptionsBottomSheetContent",
                        "Invalid type in bundle: ${passengers?.javaClass?.name}",
                        null
                    )
                }
            }
        }
    }
}
