/*
 * Renders the ride screen in Compose from the streams of one screen object, which the fragment's
 * view model returns for the ride id and historical flag. It turns that object's signal streams
 * into snackbars, dialogs, navigation and intents. Compose parts subscribe on the main thread with
 * fallback starting values. onViewCreated observes the signals and passes user choices such as
 * retry, cancel confirmation and finished tipping back to the screen object.
 */
package app.di.core

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.R
import app.calldriver.ui.RideFragment
import app.navigation.destinations.PaymentSelectedEvent
import app.tipping.TippingDialogFragment
import app.ui.TopAppBar
import app.util3.ArgumentDelegate
import autonomous.onboarding.AutonomousOnboardingDialog
import base.BaseFragment
import com.dormeria.lib.ride.models.RatingArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import destinations.SupportDestination
import injection.AppComponent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import navigation.Destination
import navigation.navController
import observers.observe
import rating.RatingFragmentFactory
import ride.models.Station
import ridefeatures.CancelConfirmation
import ridefeatures.RatingRequest
import ridefeatures.ReceiptRequest
import ridefeatures.StationItem
import snackbar.makeSnackbar
import solution.SolutionTicket
import text.UiText
import ui.compose.util.composeInFragmentWithState
import ui.compose.util.rememberUnitState

/** The booked ride's screen: the streams of its [ComponentApi], and the screens its signals open. */
class RideScreenFragment : BaseFragment<ViewBinding>() {

    /**
     * Set by newInstance before the fragment is added; the screen object reads them on first
     * access.
     */
    private var rideId by ArgumentDelegate<String>()
    private var isHistoricalTrip by ArgumentDelegate<Boolean>()

    /**
     * The factory ignores modelClass and casts whatever ScopeFactory.create().get() yields, so
     * that object has to be a RideViewModel.
     */
    private val viewModel: RideViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) = ScopeFactory.create().get() as T
        }
    }

    /**
     * Created on first use by the Compose content or onViewCreated; every stream and callback
     * below goes through this one object.
     */
    private val screen by lazy { viewModel.getRideScreen(rideId, isHistoricalTrip) }

    /** A base screen, so that the tipping dialog shows its messages here. */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding = { _, _, _ -> rideView().let { view -> ViewBinding { view } } }

    /**
     * The loading indicator starts on and stays on only while the latest loadingStates value
     * equals true.
     */
    private fun rideView() = composeInFragmentWithState(
        state = { rememberUnitState() },
        topBar = {
            val loading by remember { screen.loadingStates().observeOn(AndroidSchedulers.mainThread()) }.subscribeAsState(true)
            TopAppBar(title = stringResource(R.string.ride_screen_title), isLoading = loading == true, onClickNavigation = { navController().navigateUp() }, actions = {
                TextButton(onClick = screen::onDrawerClicked) { Text(stringResource(R.string.ride_menu)) }
            })
        },
        content = { _, _ -> RideContent() },
    )

    @Composable
    private fun RideContent() = Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        // Each stream becomes one non-clickable Line, in this order.
        listOf(screen::rideTitles, screen::statusTexts, screen::pickupTimes, screen::pickupAddresses, screen::dropoffTimes, screen::dropoffAddresses, screen::driverStates)
            .forEach { Line(it) }
        Line(screen::vehicleStates, screen::onVehicleClicked)
        Line(screen::passengerStates)
        Line(screen::priceTexts, screen::onPaymentClicked)
        // Starts empty; filterIsInstance keeps only StationItem elements.
        val stations by remember { screen.stationItems().observeOn(AndroidSchedulers.mainThread()) }.subscribeAsState(emptyList<StationItem>())
        (stations as List<*>).filterIsInstance<StationItem>().forEach { station ->
            Row {
                Text(station.name, Modifier.clickable(onClick = station.select).padding(8.dp))
                TextButton(onClick = station.route) { Text(stringResource(R.string.ride_route)) }
            }
        }
        val tickets by remember { screen.solutionTickets().observeOn(AndroidSchedulers.mainThread()) }.subscribeAsState(emptyList())
        // Only SolutionTicket items get a button, which hands that ticket's id to the screen.
        tickets.filterIsInstance<SolutionTicket>().forEach { ticket -> TextButton(onClick = { screen.onTicketClicked(ticket.id) }) { Text(ticket.name) } }
        Action(R.string.ride_cancel, screen::cancelButtonVisible, screen::onCancelClicked)
        Action(R.string.ride_tip, screen::tippingVisible, screen::onTipClicked)
        // These four buttons show whatever the ride's state.
        listOf(
            R.string.ride_receipt to screen::onReceiptClicked, R.string.ride_support to screen::onSupportClicked,
            R.string.ride_share to screen::onShareClicked, R.string.ride_tickets to screen::onTicketsClicked,
        ).forEach { (label, onClick) -> TextButton(onClick = onClick) { Text(stringResource(label)) } }
    }

    /**
     * Shows a stream's latest value as text. A UiText is resolved with the current context and
     * anything else goes through toString. Null, the starting value, gives an empty string, which
     * hides the line. With onClick the whole text is clickable.
     */
    @Composable
    private fun Line(stream: () -> Observable<Any>, onClick: (() -> Unit)? = null) {
        val value by remember { stream().observeOn(AndroidSchedulers.mainThread()) }.subscribeAsState(null)
        val text = value.let { if (it is UiText) it.text(LocalContext.current) else it?.toString().orEmpty() }
        if (text.isNotEmpty()) Text(text, if (onClick == null) Modifier.padding(4.dp) else Modifier.clickable(onClick = onClick).padding(4.dp))
    }

    /**
     * The button shows only while the latest value of visible equals true; it starts hidden, and
     * any other value hides it.
     */
    @Composable
    private fun Action(label: Int, visible: () -> Observable<Any>, onClick: () -> Unit) {
        val shown by remember { visible().observeOn(AndroidSchedulers.mainThread()) }.subscribeAsState(false)
        if (shown == true) TextButton(onClick = onClick) { Text(stringResource(label)) }
    }

    /**
     * The casts below assume each stream carries the type its handler names, e.g.
     * CancelConfirmation for cancelConfirmations.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe(screen.cancelConfirmations()) { confirmCancel(it as CancelConfirmation) }
        observe(screen.cancelSuccesses()) { makeSnackbar(this, UiText.fromResource(R.string.ride_cancelled))?.show() }
        observe(screen.cancelFailures()) {
            // A failed cancel shows its message with a retry action wired back to the screen.
            makeSnackbar(this, it as UiText, actionLabel = UiText.fromResource(R.string.ride_retry), onAction = screen::onRetryClicked)?.show()
        }
        observe(screen.errors()) { makeSnackbar(this, it as UiText)?.show() }
        // Any emission of the close request leaves the screen.
        observe(screen.closeRequest().toObservable()) { navController().navigateUp() }
        observe(screen.ratingRequests()) { navController().open(RatingFragmentFactory.newInstance(RatingArgs((it as RatingRequest).rideId))) }
        // Added to childFragmentManager, where the result listener below waits for it.
        observe(screen.tippingRequests()) { TippingDialogFragment.newInstance(it as String).show(childFragmentManager, TIPPING) }
        // Set up again with each new view; the result's contents are ignored and only tell the
        // screen that tipping ended.
        childFragmentManager.setFragmentResultListener(TippingDialogFragment.REQUEST_KEY, viewLifecycleOwner) { _, _ -> screen.onTippingFinished() }
        observe(screen.callDriverRequests()) { navController().open(RideFragment.newInstance(it as String)) }
        observe(screen.receiptRequests()) { (it as ReceiptRequest).let { receipt -> AppComponent.get().requestDocument(receipt.document, receipt.title.text(requireContext())) } }
        observe(screen.supportRequests()) { navController().navigate(SupportDestination) }
        observe(screen.routeRequests()) { navController().navigate(it as Destination) }
        observe(screen.shareRequests()) { text ->
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text as String), null))
        }
        // A selection is a Triple of station, label and flag; only a flag equal to true passes
        // true, and the fragment's own ride id goes along.
        observe(screen.stationSelections()) { selection ->
            val (station, kind, open) = selection as Triple<*, *, *>
            navController().navigate(PaymentSelectedEvent(station as Station, (kind as UiText).text(requireContext()), rideId, open == true))
        }
        // The appended Unit turns the source's completion into one more emission, so the
        // onboarding dialog also shows when the source completes.
        observe(screen.autonomousOnboarding().toObservable<Unit>().concatWith(Observable.just(Unit))) {
            AutonomousOnboardingDialog.newInstance(setAsSeen = true).show(childFragmentManager, ONBOARDING)
        }
        // Same pattern as above; the snackbar's action opens the tickets just as the tickets
        // button does.
        observe(screen.ticketPrompts().toObservable<Unit>().concatWith(Observable.just(Unit))) {
            makeSnackbar(this, UiText.fromResource(R.string.ride_ticket_prompt), actionLabel = UiText.fromResource(R.string.ride_tickets), onAction = screen::onTicketsClicked)?.show()
        }
    }

    private fun confirmCancel(confirmation: CancelConfirmation) {
        // Each statement becomes its title and description on two lines, with blank lines between
        // statements. An empty result is dropped, so with no statements and a voucher the message
        // is only the voucher line, and with neither it is empty.
        val statements = confirmation.statements.joinToString("\n\n") { "${it.title}\n${it.description}" }
        val voucher = confirmation.voucher?.let { getString(R.string.ride_cancel_voucher, it.code) }
        // Only the positive button calls confirmation.confirm(); keeping the ride just closes the
        // dialog.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.ride_cancel_title)
            .setMessage(listOfNotNull(statements.ifEmpty { null }, voucher).joinToString("\n\n"))
            .setPositiveButton(R.string.ride_cancel_confirm) { _, _ -> confirmation.confirm() }
            .setNegativeButton(R.string.ride_cancel_keep, null)
            .show()
    }

    /**
     * Tags under which the tipping and onboarding dialogs are added to childFragmentManager.
     */
    companion object {
        private const val TIPPING = "tipping"
        private const val ONBOARDING = "autonomous_onboarding"

        /**
         * isHistoricalTrip defaults to false.
         */
        fun newInstance(rideId: String, isHistoricalTrip: Boolean = false) = RideScreenFragment().apply {
            this.rideId = rideId
            this.isHistoricalTrip = isHistoricalTrip
        }
    }
}
