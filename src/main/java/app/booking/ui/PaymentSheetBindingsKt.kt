/*
 * Binds the ride booking payment sheet to a CompositeBookingDelegate. A Compose view renders the
 * ticket content from the delegate's streams, while further subscriptions drive navigation events,
 * a payment method picker dialog, a progress overlay and accessibility announcements. All
 * subscriptions go into the caller's CompositeDisposable, along with a disposable that dismisses
 * any open payment dialog, so clearing it tears the whole binding down. The progress cancel button
 * is wired separately through bindProgressCancel.
 */
package app.booking.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.platform.ComposeView
import app.accessibility.focusForAccessibility
import observers.observe
import app.booking.R
import app.common.R as CommonR
import app.navigation.destinations.PaymentSelectedEvent
import app.navigation.navController
import app.map.CompositeBookingDelegate
import app.payment.dialog.PaymentDialogItem
import app.payment.dialog.toDialogLabels
import app.di.BookingBottomModel
import app.di.BookingContentModel
import app.di.PaymentSummaryState
import app.map2.RideCreationFragment
import app.booking.RideValidity
import text.UiText
import app.tracking.events.PaymentSheetDismissed
import app.tracking.events.PaymentSheetPaymentSelected
import tracking.logEvent
import app.compose.setScreenContent as setAppContent
import app.util3.setVisible
import optional.orNull
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dormeria.lib.ui.utils.widgets.ProgressView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Optional

fun bindFragment(
    viewModel: CompositeBookingDelegate,
    fragment: RideCreationFragment,
    disposables: CompositeDisposable,
    view: View,
) {
    bindContent(viewModel, fragment, disposables, view)
}

fun View.bindProgressCancel(viewModel: CompositeBookingDelegate) = bindCancelClick(viewModel)

private fun bindContent(
    viewModel: CompositeBookingDelegate,
    fragment: RideCreationFragment,
    disposables: CompositeDisposable,
    view: View,
) {
    val progress = view.findViewById<ProgressView>(R.id.payment_progress)
    val compose = view.findViewById<ComposeView>(R.id.content_compose)

    compose.setAppContent {
        // Each stream is collected as Compose state with a neutral initial value, so the content
        // renders before any emission arrives and recomposes on each new value.
        val state = viewModel.observeState().subscribeAsState(PaymentSummaryState.Empty)
        val items = viewModel.observeItems().subscribeAsState(emptyList())
        val title = viewModel.observeTitle().subscribeAsState(UiText.EMPTY)
        val subtitle = viewModel.observeSubtitle().subscribeAsState(UiText.EMPTY)
        val loading = viewModel.observeLoading().subscribeAsState(false)
        val badge = viewModel.observeBadge().subscribeAsState(Optional.empty())
        val publicTransportUrl = viewModel.observePublicTransportUrl().subscribeAsState(Optional.empty())
        val validity = viewModel.observeValidity().subscribeAsState(RideValidity.Empty)

        RideTicketContent(
            BookingContentModel(
                state.value,
                items.value,
                BookingBottomModel(
                    bookable = badge.value.orNull(),
                    isFareClickable = loading.value,
                    fareText = title.value,
                    dateAndPassengerText = subtitle.value,
                    rideValidForPassenger = validity.value,
                    onFareClicked = { viewModel.onPaymentMethodSelectorClicked() },
                    onBookedClicked = {
                        // The tracking event is logged before the delegate acts.
                        PaymentSheetPaymentSelected.logEvent()
                        viewModel.select(fragment)
                    },
                    publicTransportUrl = publicTransportUrl.value.orNull()?.toString(),
                    onBackClicked = { fragment.onBackPressed() },
                )
            ),
        )
    }

    // Each navigation event carries a station, subtitle, schedule flag and ride id, and the
    // subtitle is resolved to a string before it is passed on.
    viewModel.observeNavigation().observe(disposables) { (station, subtitle, showSchedules, rideId) ->
        navController(fragment).navigate(
            PaymentSelectedEvent(station, subtitle.resolve(fragment.requireContext()), rideId, showSchedules)
        )
    }

    // A mutable holder shared by the disposable below and showPaymentDialog, so at most one
    // payment dialog reference is kept.
    val paymentSelectionDialog = object {
        var dialog: AlertDialog? = null
    }

    disposables.add(object : Disposable {
        private var disposed = false

        // Dismisses any dialog still open when the bindings are cleared, and drops the reference
        // so the dialog is not retained.
        override fun dispose() {
            val toDispose = paymentSelectionDialog.dialog
            toDispose?.dismiss()
            paymentSelectionDialog.dialog = null
            disposed = true
        }

        override fun isDisposed(): Boolean {
            return disposed
        }
    })

    fun showPaymentDialog(items: List<PaymentDialogItem>) {
        // A new list of methods replaces any dialog already showing. Dismissing the old dialog
        // also fires its dismiss listener, which logs a dismissed event.
        paymentSelectionDialog.dialog?.dismiss()

        val builder = MaterialAlertDialogBuilder(fragment.requireContext())
        builder.setTitle(UiText.resource(CommonR.string.payment_method_selection_title).resolve(builder.context))
        builder.setItems(items.toDialogLabels(builder.context)) { _, index ->
            val item = items[index]
            // The item's action runs before its tracking event is logged, the reverse of the order
            // used for onBookedClicked.
            item.onClicked.invoke()
            item.event.logEvent()
        }
        // Fires on every dismissal: after an item is picked, on cancel, when a newer dialog
        // replaces this one, and on disposal.
        builder.setOnDismissListener {
            PaymentSheetDismissed.logEvent()
        }
        paymentSelectionDialog.dialog = builder.show()
    }

    viewModel.observePaymentMethods().observe(disposables) { items -> showPaymentDialog(items) }
    viewModel.observeProgress().observe(disposables) { progress.setVisible(it) }
    viewModel.observeProgressText().observe(disposables) {
        progress.setText(it)
        // Focus moves to the progress view after each text change so that accessibility services
        // read the new text.
        progress.focusForAccessibility()
    }
    viewModel.observeCancelVisible().observe(disposables) { progress.setCancelVisible(it) }
    viewModel.observeAnnouncement().observe(disposables) { view.announceText(it) }
}

private fun View.bindCancelClick(viewModel: CompositeBookingDelegate) {
    findViewById<ProgressView>(R.id.payment_progress).setOnCancelClicked {
        viewModel.cancelProgress()
    }
}

/**
 * Announces the count through the announcement_count plurals resource, then moves accessibility
 * focus to this view.
 */
private fun View.announceText(count: Int) {
    val accessibility = UiText.quantity(R.plurals.announcement_count, count, count)
    announceForAccessibility(accessibility.resolve(context))
    focusForAccessibility()
}
