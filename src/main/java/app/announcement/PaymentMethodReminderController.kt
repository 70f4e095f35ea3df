/*
 * Watches the ride state stream and shows a payment-method reminder dialog each time the active
 * ride's step enters the dialog step. The constructor stores its collaborators and then
 * subscribes. The subscription is added to the caller's CompositeDisposable, so clearing that
 * container stops it. shouldShowReminder checks availability, builds a dialog whose reject button
 * depends on whether payment is required, logs a screen event and dispatches the dialog. Both the
 * confirm and the dismiss callbacks mark the reminder acknowledged; only confirm also navigates to
 * onboarding.
 */
package app.announcement

import app.booking.PaymentMethodAvailabilityContract
import app.booking.PaymentMethodRequiredOnBooking
import app.booking.SetPaymentMethodReminderAcknowledgedAction
import app.di3.DialogAction
import app.di3.DialogEvent as DialogSpec
import app.di3.StringResources
import app.events.Dispatcher
import app.navigation.OnboardingViewModel
import ride.ProductSelectionContent
import ride.RideEvent
import knot.Knot
import text.UiText
import app.tracking.events.DialogAddNatAddCtaTap
import app.tracking.events.DialogAddNatCancelCtaTap
import app.tracking.events.DialogMissingPaymentScreen
import app.util3.flatMapMaybeNullable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlinx.coroutines.rx3.rxMaybe
import tracking.logEvent

internal class PaymentMethodReminderController : PaymentMethodReminderDelegate {

    constructor(
        knot: Knot<RideEvent>,
        shouldShowReminderAction: PaymentMethodAvailabilityContract,
        paymentRequiredAction: PaymentMethodRequiredOnBooking,
        setAcknowledgedAction: SetPaymentMethodReminderAcknowledgedAction,
        navigationEvents: Dispatcher<Any>,
        dialogEvents: Dispatcher<DialogSpec.Dialog>,
        disposables: CompositeDisposable
    ) {
        // The fields are assigned before the subscription is created below, because
        // shouldShowReminder reads them and could run as soon as the state stream emits.
        this.shouldShowReminderAction = shouldShowReminderAction
        this.paymentRequiredAction = paymentRequiredAction
        this.setAcknowledgedAction = setAcknowledgedAction
        this.navigationEvents = navigationEvents
        this.dialogEvents = dialogEvents

        // For states that are not ActiveRideState, or whose step is null, the lambda returns null;
        // otherwise it passes on the ride's step.
        val nonNullStates = knot.state.flatMapMaybeNullable { state ->
            val rideState = state as? RideEvent.ActiveRideState
            rideState?.step
        }

        // Reacts only when the step switches into or out of the dialog step.
        val dialogStates = nonNullStates.distinctUntilChanged { step -> step is ProductSelectionContent.DialogStep }

        // After the key filter, this keeps only the entries into the dialog step and drops the
        // exits.
        val filtered = dialogStates.filter { step -> step is ProductSelectionContent.DialogStep }
        // Each entry runs its own shouldShowReminder coroutine. flatMapMaybe does not cancel an
        // earlier check when a new entry arrives.
        val mapped = filtered.flatMapMaybe { step ->
            rxMaybe { shouldShowReminder() }
        }
        // The Boolean results are discarded; only the side effects of shouldShowReminder matter
        // here.
        val disposable = mapped.subscribe()
        disposables += disposable
    }

        /**
         * The confirm button is always present. The reject button is left out when payment is
         * required, so the user cannot decline. For example, isPaymentRequired = true yields a
         * dialog whose ternary button is null.
         */
        private fun buildReminderDialog(isPaymentRequired: Boolean): DialogSpec.Dialog {
            val confirm = DialogSpec.Button(
                text = UiText.CREATOR.fromResource(StringResources.confirmLabel),
                tracking = DialogAddNatAddCtaTap.instance,
                action = DialogAction.CONFIRM_PAYMENT_METHOD_REMINDER,
            )
            val reject = if (isPaymentRequired) {
                null
            } else {
                DialogSpec.Button(
                    text = UiText.CREATOR.fromResource(StringResources.rejectLabel),
                    tracking = DialogAddNatCancelCtaTap.instance,
                    action = DialogAction.REJECT_PAYMENT_METHOD_REMINDER,
                )
            }
            return DialogSpec.Dialog(
                title = UiText.CREATOR.fromResource(StringResources.reminderTitle),
                description = UiText.CREATOR.fromResource(StringResources.reminderMessage),
                primary = confirm,
                ternary = reject,
            )
        }

    /**
     * Dismissing counts as acknowledging too. It does not navigate.
     */
    override fun onDismissed() {
        setAcknowledgedAction.execute()
    }

    /**
     * Confirming marks the reminder before navigating to onboarding, where a payment method is added.
     */
    override fun onAcknowledged() {
        setAcknowledgedAction.execute()
        navigationEvents.accept(OnboardingViewModel.instance)
    }

    /**
     * Returns false with no side effects when the reminder is not available. Otherwise it asks
     * whether payment is required, builds the matching dialog, logs the screen event and then
     * dispatches the dialog, returning true.
     */
    override suspend fun shouldShowReminder(): Boolean {
        if (!shouldShowReminderAction.isAvailable()) {
            return false
        }
        val required = paymentRequiredAction.isRequired()
        val dialog = buildReminderDialog(required)
        logEvent(DialogMissingPaymentScreen.instance)
        dialogEvents.accept(dialog)
        return true
    }

    /**
     * Decides whether the reminder may be shown at all.
     */
    private val shouldShowReminderAction: PaymentMethodAvailabilityContract

    private val paymentRequiredAction: PaymentMethodRequiredOnBooking

    /**
     * Called from both dialog callbacks, so confirm and dismiss leave the same acknowledged mark.
     */
    private val setAcknowledgedAction: SetPaymentMethodReminderAcknowledgedAction

    private val navigationEvents: Dispatcher<Any>

    private val dialogEvents: Dispatcher<DialogSpec.Dialog>
}
