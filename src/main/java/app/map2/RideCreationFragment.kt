/*
 * Hosts the ride-creation screen: a map, map controls and a bottom sheet, each driven by a sub
 * view model of one ScreenViewModel built from StartData. That StartData is read once, when the
 * view model is first needed, and then cleared. Once the map is ready, the fragment creates its
 * controllers and subscribes to the presenter's streams for messages, dialogs, navigation, back
 * events and cancellation notes. Dialog clicks and dismissals turn back into presenter calls.
 */
package app.map2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import app.di.CancellationNote
import app.map.CompositeHomeDelegate
import app.map.ScreenViewModel
import app.tracking.events.SignedInEvent
import app.tracking.events.SignedInState
import app.tracking.events.SignedOutEvent
import app.tracking.events.SignedOutState
import app.util3.ClearableValueDelegate
import base.BaseFragment
import base.ConsumableHost
import cancellation.priming.CancellationPrimingFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.di3.DialogAction as ReminderAction
import app.di3.DialogEvent as ReminderDialog
import com.dormeria.feature.ride.creation.ScreenViewModelFactory
import app.di3.StartData
import com.dormeria.feature.ride.creation.databinding.FragmentRideCreationBinding
import consumables.Consumable
import navigation.Destination
import destinations.OpenRideEvent
import observers.observe
import insets.InsetsBuilder
import insets.InsetsType
import insets.WindowInsetsHandler
import app.map.GoogleMapHandle
import mapview.CameraUpdates
import navigation.NavControllers
import text.UiText
import tracking.track

class RideCreationFragment : BaseFragment<FragmentRideCreationBinding>(), ConsumableHost {

    private var dialog: Dialog? = null

    private val startDataDelegate: ClearableValueDelegate<StartData?> = ClearableValueDelegate()
    /**
     * Set by the factory functions before the fragment is used; createViewModel reads it and sets
     * it back to null.
     */
    internal var startData: StartData? by startDataDelegate

    /**
     * First access runs createViewModel, so startData must already be set by then. Accessing
     * presenter also triggers this, because it reads from viewModel.
     */
    private val viewModel: ScreenViewModel by lazy { createViewModel() }
    private val presenter: CompositeHomeDelegate by lazy { createPresenter() }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentRideCreationBinding =
        FragmentRideCreationBinding::inflate

    override fun onViewCreated(
        view: View,
        bundle: Bundle?,
    ) {
        super.onViewCreated(view, bundle)
        val activity = requireActivity()
        val handler = WindowInsetsHandler(activity.window)
        handler.fit(
            binding.topInsetSpace,
            ::insetsTopFit,
        )
        handler.fit(
            binding.dynamicBottomSheet,
            ::insetsBottomFit,
        )
        handler.install()
        // Controller setup and event subscription wait for this callback, so nothing is observed
        // until the map handle exists.
        CameraUpdates.setUp(
            googleMap = binding.mapView,
            savedInstanceState = bundle,
            lifecycle = viewLifecycleOwner.lifecycle,
        ) { setupMap(map = it) }
    }

    /**
     * Back is always reported as handled, and the presenter's onBackClicked decides what happens.
     * This fragment navigates back only in response to backEvents.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackClicked()
        return true
    }

    override fun onDestroy() {
        // Dismissing also fires the dialog's dismiss listener, so a pending dialog action still
        // runs and its event is consumed.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    private fun setupMap(map: GoogleMapHandle) {
        val mapHandler = MapFragmentController(
            fragment = this,
            viewModel = viewModel.mapViewModel,
            map = map,
        )
        val buttonsPresenter = MapControlsPresenter(
            fragment = this,
            viewModel = viewModel.buttonsViewModel,
        )
        val bottomSheetHandler = FragmentLifecycleAdapter(
            fragment = this,
            viewModel = viewModel.bottomSheetViewModel,
        )
        val controllers = listOf(
            mapHandler,
            buttonsPresenter,
            bottomSheetHandler,
        )
        // Every controller gets onCreate before the fragment subscribes and onViewReady only
        // after, so the subscriptions already exist when controllers report readiness.
        controllers.forEach { it.onCreate() }
        observeEvents(presenter)
        controllers.forEach { it.onViewReady() }
        // Controllers are tied to the view lifecycle, so each ON_DESTROY of the view tears down
        // the set built for that view.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) controllers.forEach { it.onDestroy() }
        })
    }

    private fun observeEvents(events: CompositeHomeDelegate) {
        observe(events.messages, ::showMessage)
        // Dialog events and destinations are wrapped in Consumable so each one is marked handled
        // once, either on dismissal or after navigating.
        observe(events.events().map(::Consumable), ::showDialog)
        observe(events.events.ofType(Destination::class.java).map(::Consumable), ::handleNavigationResult)
        observe(events.backEvents, ::onSubmitClicked)
        observe(events.stream(), ::handleCancellationNote)
    }

    /**
     * The message is consumed only when the snackbar is dismissed, not when it is shown.
     */
    private fun showMessage(consumable: Consumable<UiText>) {
        showSnackbar(
            message = consumable.value,
            view = binding.snackbarContainer,
            attachTo = binding.snackbarContainer,
            onDismiss = consumable::consume,
            isError = false,
            maxLines = 5,
        )
    }

    private fun showDialog(consumable: Consumable<ReminderDialog>) {
        // Dismissing the previous dialog runs its dismiss listener first. That executes its action
        // and consumes its event before the new dialog appears.
        dialog?.dismiss()
        val newDialog = createDialog(consumable)
        newDialog.show()
        dialog = newDialog
    }

    private fun handleNavigationResult(consumable: Consumable<Destination>) {
        // OpenRideEvent destinations use openRide and all others use the generic navigate. The
        // event is consumed after either one.
        when (val destination = consumable.value) {
            is OpenRideEvent -> NavControllers.navigator(this).openRide(destination)
            else -> NavControllers.navigator(this).navigate(destination)
        }
        consumable.consume()
    }

    private fun onSubmitClicked(unit: Unit) {
        NavControllers.navigator(this).navigateBack()
    }

    private fun handleCancellationNote(cancellationNote: CancellationNote) {
        // Tracking and opening the priming screen are independent: a note with only an event is
        // tracked, and one with only a message opens the screen. The listener is SignedInState or
        // SignedOutState when the event matches, and null otherwise.
        cancellationNote.analyticsEvent?.let { track(it) }
        cancellationNote.message?.let {
            NavControllers.navigator(this).open(
                CancellationPrimingFragment.newInstance(
                    message = it,
                    publicTransportUri = cancellationNote.publicTransportUri,
                    listener = when (cancellationNote.analyticsEvent) {
                        SignedInEvent -> SignedInState
                        SignedOutEvent -> SignedOutState
                        else -> null
                    },
                ),
            )
        }
    }

    /**
     * Back presses and outside touches cannot close the dialog. Example: a primary button with
     * ACCEPT_TICKET_REMINDER on a dialog whose own action is REJECT_PAYMENT_METHOD_REMINDER first
     * calls onTicketReminderAccepted. Because AlertDialog buttons dismiss after a click, the
     * dismiss listener then calls onPaymentMethodReminderRejected.
     */
    private fun createDialog(consumable: Consumable<ReminderDialog>): Dialog {
        val data = consumable.value
        return MaterialAlertDialogBuilder(requireContext()).addTexts(data)
            .addPrimaryButton(data.primary)
            .addSecondaryButton(data.secondary)
            .applyOnDismissListener(
                data = data,
                consumable = consumable,
            )
            .setCancelable(false)
            .create()
    }

    /**
     * Custom dialogs show their own view. Texts dialogs set a title and message only when present,
     * resolving each UiText against the builder's context.
     */
    private fun MaterialAlertDialogBuilder.addTexts(data: ReminderDialog) = when (data) {
        is ReminderDialog.Custom -> setView(data.view)
        is ReminderDialog.Texts -> {
            data.title?.let { setTitle(it.resolve(context)) }
            data.message?.let { setMessage(it.resolve(context)) }
            this
        }
    }

    private fun MaterialAlertDialogBuilder.addPrimaryButton(primary: ReminderDialog.Button?): MaterialAlertDialogBuilder {
        return when (primary) {
            null -> this
            else -> setPositiveButton(primary.text.resolve(context)) { _, _ ->
                onPrimaryButtonClicked(primary)
            }
        }
    }

    private fun MaterialAlertDialogBuilder.addSecondaryButton(secondary: ReminderDialog.Button?) = when (secondary) {
        null -> this
        else -> setNegativeButton(secondary.text.resolve(context)) { _, _ ->
            onSecondaryButtonClicked(secondary)
        }
    }

    private fun MaterialAlertDialogBuilder.applyOnDismissListener(
        data: ReminderDialog,
        consumable: Consumable<ReminderDialog>,
    ) = apply {
        setOnDismissListener { onDialogDismissed(data, consumable, it) }
    }

    private fun onPrimaryButtonClicked(button: ReminderDialog.Button) {
        // Analytics are tracked only when the button has an action; a button without one just
        // closes the dialog.
        button.action?.let { action ->
            track(button.analyticsEvent)
            executeReminderAction(action)
        }
    }

    private fun onSecondaryButtonClicked(button: ReminderDialog.Button) {
        button.action?.let { action ->
            track(button.analyticsEvent)
            executeReminderAction(action)
        }
    }

    private fun onDialogDismissed(
        data: ReminderDialog,
        consumable: Consumable<ReminderDialog>,
        dialogInterface: DialogInterface,
    ) {
        // The dialog's own action, if any, runs on every dismissal, including after a button click
        // and when onDestroy dismisses it.
        data.action?.let(::executeReminderAction)
        consumable.consume()
    }

    private fun executeReminderAction(action: ReminderAction) {
        when (action) {
            ReminderAction.ACCEPT_TICKET_REMINDER -> presenter.onTicketReminderAccepted()
            ReminderAction.REJECT_TICKET_REMINDER -> presenter.onTicketReminderRejected()
            ReminderAction.CONFIRM_PAYMENT_METHOD_REMINDER -> presenter.onPaymentMethodReminderConfirmed()
            ReminderAction.REJECT_PAYMENT_METHOD_REMINDER -> presenter.onPaymentMethodReminderRejected()
        }
    }

    private fun insetsTopFit(builder: InsetsBuilder) = InsetsType.Top

    private fun insetsBottomFit(builder: InsetsBuilder) = InsetsType.Bottom

    private fun createViewModel(): ScreenViewModel {
        // A new view model throws IllegalStateException if start data was never set or was already read.
        val startData = startData
        // Clearing after the read means only the first creation gets the data. ViewModelProvider
        // reuses a stored view model for this fragment without calling the factory again.
        this.startData = null
        val factory = ScreenViewModelFactory(
            data = startData,
        )
        return ViewModelProvider(this, factory).get()
    }

    private fun createPresenter() = viewModel.mainViewModel
}
