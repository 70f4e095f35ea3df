/*
 * Hosts the ticket shop's Compose screen and turns its intents into view model calls or native
 * date and time pickers. The screen draws from getPaymentState and shows errors from getUiState.
 * One-off events open the payment method list, go to the screen for adding a method, or, after a
 * purchase, publish the voucher id as a fragment result and leave. A picked payment method comes
 * back as a fragment result that carries its index in the list the view model sent.
 */
package calrivik

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.R
import navigation.navController
import observers.observe
import payment.NoPaymentMethods
import paymentmethods.PAYMENT_METHOD_RESULT
import paymentmethods.openPaymentMethods
import text.UiText
import ui.compose.util.composeInFragmentWithState
import java.time.LocalDate
import java.time.ZoneId

/** The ticket shop: pick a ticket, fill its options, pick a payment method and buy. */
class TicketShopFragment : Fragment() {

    /**
     * Uses the shared factory object rather than the default view model factory.
     */
    private val viewModel: TicketShopViewModel by viewModels { TicketShopViewModelFactory }

    private fun handleIntent(intent: PurchaseIntent) {
        when (intent) {
            is PurchaseIntent.TicketClicked -> viewModel.clearPaymentPreview(intent.slug)
            is PurchaseIntent.FieldChanged -> viewModel.setPaymentPreview(intent.id, intent.value, intent.type)
            is PurchaseIntent.DateClicked -> pickDate(intent)
            is PurchaseIntent.TimeClicked -> pickTime(intent)
            is PurchaseIntent.BuyClicked -> viewModel.registerPaymentResultListener(intent.slug, this)
            is PurchaseIntent.PaymentMethodClicked -> viewModel.choosePaymentMethod()
        }
    }

    private fun pickDate(intent: PurchaseIntent.DateClicked) {
        val zone = ZoneId.systemDefault()
        // Starts on the option's date in the system zone, or on today when no date is set.
        val day = intent.date?.atZone(zone)?.toLocalDate() ?: LocalDate.now(zone)
        val dialog = DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            val picked = LocalDate.of(year, month + 1, dayOfMonth).atStartOfDay(zone).toInstant()
            // The view model receives epoch milliseconds and formats the date itself.
            viewModel.setLongPaymentResult(intent.id, picked.toEpochMilli(), intent.type)
        }, day.year, day.monthValue - 1, day.dayOfMonth)
        // Both bounds use the current moment: FUTURE allows nothing before now, and PAST allows
        // nothing after it.
        val today = System.currentTimeMillis()
        when (intent.constraint) {
            PurchaseOption.DateOption.BooleanValue.FUTURE -> dialog.datePicker.minDate = today
            PurchaseOption.DateOption.BooleanValue.PAST -> dialog.datePicker.maxDate = today
            PurchaseOption.DateOption.BooleanValue.NONE -> Unit
        }
        dialog.setTitle(intent.title)
        dialog.show()
    }

    private fun pickTime(intent: PurchaseIntent.TimeClicked) {
        // With no time set, the picker starts at 12:00.
        val (hour, minute) = intent.time ?: (12 to 0)
        // The last argument makes the picker use a 24-hour clock.
        TimePickerDialog(requireContext(), { _, pickedHour, pickedMinute ->
            viewModel.setIntPaymentResult(intent.id, pickedHour, pickedMinute, intent.type)
        }, hour, minute, true).apply { setTitle(intent.title) }.show()
    }

    /**
     * The screen collects the view model's state; errors and intents pass through unchanged, apart
     * from the dismissal in the callback.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        composeInFragmentWithState(
            state = { viewModel.getPaymentState().collectAsState() },
            content = { state, snackbarHostState ->
                CalriVikScreenContent(
                    state = state.value,
                    snackbarHostState = snackbarHostState,
                    // The user going on with the form ends the error shown over its Buy button.
                    onClick = remember<(PurchaseIntent) -> Unit> { { snackbarHostState.currentSnackbarData?.dismiss(); handleIntent(it) } },
                    errors = viewModel.getUiState(),
                )
            },
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The index refers to the list sent with ChoosePaymentMethod; selectPaymentMethod keeps
        // the current method when the index is out of range.
        setFragmentResultListener(PAYMENT_METHOD_RESULT) { _, bundle -> viewModel.selectPaymentMethod(bundle.getInt("index")) }
        observe(viewModel.getEvents()) { event ->
            when (event) {
                is TicketShopEvent.ChoosePaymentMethod ->
                    openPaymentMethods(UiText.fromResource(R.string.ticket_shop_payment_method_title), event.paymentMethods)
                // With no saved methods, the user goes to the screen for adding one instead of a
                // picker.
                TicketShopEvent.NoPaymentMethods -> navController().navigate(NoPaymentMethods)
                is TicketShopEvent.Purchased -> {
                    // The caller reads the new voucher's id under "voucher_id" from this result
                    // key.
                    setFragmentResult(TICKET_SHOP_RESULT, Bundle().apply { putString("voucher_id", event.voucherId) })
                    // Leaves the shop only after the result is set.
                    navController().popBackStack()
                }
            }
        }
    }

    companion object {
        const val TICKET_SHOP_RESULT = "ticket-shop-result-bundle"
    }
}
