/*
 * Merges eleven delegate interfaces into one object through Kotlin class delegation. Each
 * interface's members forward to the constructor argument of that type, and the class adds no
 * logic or state of its own, so behavior changes belong in the individual delegates. Because
 * nothing is overridden, the merged interfaces cannot declare the same member signature. Adding an
 * interface that clashes forces an explicit override here choosing which delegate answers.
 * BackButtonClickDelegate is also implemented by CompositeMenuDelegate, and whether both get the
 * same instance is decided where they are constructed.
 */
package app.map

import app.announcement.CancellationDelegate
import app.announcement.BackButtonClickDelegate
import app.announcement.DialogDelegate
import app.announcement.LocationSelectionDelegate
import app.announcement.NavigateBackDelegate
import app.announcement.NavigateDelegate
import app.announcement.PaymentMethodReminderDelegate
import app.announcement.PrebookingTimeSelectionDelegate
import app.announcement.SnackbarDelegate
import app.announcement.TicketReminderDelegate
import app.announcement.TimeSelectionDelegate

class CompositeHomeDelegate(
    private val snackbarDelegate: SnackbarDelegate,
    private val navigateDelegate: NavigateDelegate,
    private val cancellationDelegate: CancellationDelegate,
    private val navigateBackDelegate: NavigateBackDelegate,
    private val backButtonClickDelegate: BackButtonClickDelegate,
    private val timeSelectionDelegate: TimeSelectionDelegate,
    private val prebookingTimeSelectionDelegate: PrebookingTimeSelectionDelegate,
    private val locationSelectionDelegate: LocationSelectionDelegate,
    private val paymentMethodReminderDelegate: PaymentMethodReminderDelegate,
    private val ticketReminderDelegate: TicketReminderDelegate,
    private val dialogDelegate: DialogDelegate,
) : SnackbarDelegate by snackbarDelegate,
    NavigateDelegate by navigateDelegate,
    CancellationDelegate by cancellationDelegate,
    NavigateBackDelegate by navigateBackDelegate,
    BackButtonClickDelegate by backButtonClickDelegate,
    TimeSelectionDelegate by timeSelectionDelegate,
    PrebookingTimeSelectionDelegate by prebookingTimeSelectionDelegate,
    LocationSelectionDelegate by locationSelectionDelegate,
    PaymentMethodReminderDelegate by paymentMethodReminderDelegate,
    TicketReminderDelegate by ticketReminderDelegate,
    DialogDelegate by dialogDelegate
