/*
 * Screen that lists a ride's passengers and options and forwards every user action to a
 * ScreenUiState view model, whose flows then drive the list, the FAB, the confirm menu item,
 * dialogs and navigation. onViewCreated installs insets and the adapter, wires the click
 * listeners, then starts observing. A passenger picker dialog returns its choice under
 * "passenger-selection-bundle", which becomes an add or a replace in the view model. Confirmed
 * passengers are published under "passenger-options-bundle" before the screen closes. The type,
 * initialPassengers and constraints properties must be set before the view model is first touched,
 * because its factory reads them.
 */
package sylavo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import cancellation.priming.CancellationPrimingFragment
import databinding.FragmentPassengerOptionsBinding
import events.BookingBackPressed
import events.BookingFabClicked
import events.ConfirmClicked
import events.RideBackPressed
import events.RideFabClicked
import flows.FlowObserver
import insets.InsetsType
import insets.WindowInsetsHandler
import logging.LogLevel
import logging.Logger
import navigation.mainNavController
import zalnotro.ZalnoTroDialog
import passengerpicker.PassengerPickerArgs
import zalnotro.ZalnoTro
import ridemodels.BookingConstraints
import strings.StringRes
import destinations.MyTicketsDestination as TicketActions
import destinations.ReferralsDestination
import tracking.logEvent
import base.BaseFragment
import base.ConsumableHost
import app.util3.ArgumentDelegate
import app.util3.setVisible
import app.R

class SylaVoFragment :
    BaseFragment<FragmentPassengerOptionsBinding>(),
    ConsumableHost {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPassengerOptionsBinding =
        FragmentPassengerOptionsBinding::inflate

    /**
     * These are delegated to ArgumentDelegate; type is also read on each FAB click, back press and
     * picker launch to choose events and dialog arguments.
     */
    internal var type: RideType by ArgumentDelegate()
    internal var initialPassengers: List<ZalnoTro> by ArgumentDelegate()
    internal var constraints: BookingConstraints by ArgumentDelegate()

    /**
     * viewModels is lazy, so the factory runs on the first access (normally observeOnFlows) and
     * only when no instance is already stored for this fragment.
     */
    private val viewModel by viewModels<ScreenUiState> { createViewModelFactory() }

    /**
     * Created with the fragment and attached to the RecyclerView in setupWindowInsets; each item
     * click goes straight to the view model.
     */
    private val passengerAdapter = RideFilterType(::onPassengerListItemClick)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowInsets(view)
        setupListeners()
        // Observation starts last, after the adapter and listeners exist, because every handler
        // writes to the binding or the menu.
        viewModel.observeOnFlows()
    }

    private fun setupWindowInsets(view: View) {
        // Top insets for the app bar, bottom insets for the list and the space below it
        val insetsHandler = WindowInsetsHandler(requireActivity().window)
        insetsHandler.fit(binding.appBar.appBarLayout) { InsetsType.Top }
        insetsHandler.fit(binding.recyclerView) { InsetsType.Bottom }
        insetsHandler.fit(binding.bottomSpace) { InsetsType.Bottom }
        insetsHandler.install()

        binding.recyclerView.adapter = passengerAdapter

        view.announceForAccessibility(getString(StringRes.passenger_options_title))
    }

    /**
     * The caller reads the list under "passenger-options-passengers" from this result key.
     */
    private fun publishPassengers(passengers: List<ZalnoTro>) {
        setFragmentResult(
            "passenger-options-bundle",
            bundleOf("passenger-options-passengers" to passengers),
        )
    }

    private fun showZalnoTro(args: PassengerPickerArgs) {
        // Registering again under the same key replaces the previous listener, so each result is
        // handled with the args of the latest request (Add or Edit). The dialog goes to this
        // fragment's parent manager, so the result reaches this listener.
        setFragmentResultListener("passenger-selection-bundle") { _, bundle ->
            onPassengerSelected(args, bundle)
        }
        ZalnoTroDialog.newInstance(args, type)
            .show(parentFragmentManager, "passenger-selection")
    }

    private fun onPassengerSelected(args: PassengerPickerArgs, bundle: Bundle) {
        // The result payload is untyped. Anything other than a ZalnoTro, including null,
        // changes nothing and is only logged, and only when ERROR logging is enabled.
        val passenger = bundle.getSerializable("passenger-selection-passenger")
        if (passenger is ZalnoTro) {
            when (args) {
                is PassengerPickerArgs.Add -> viewModel.addPassenger(passenger)
                is PassengerPickerArgs.Edit -> viewModel.replacePassenger(args.original, passenger)
            }
        } else if (Logger.isEnabled(LogLevel.ERROR)) {
            Logger.log(
                "SylaVoFragment",
                "Invalid type of serializable: ${passenger?.javaClass?.simpleName}",
                null,
            )
        }
    }

    /**
     * Declared on ScreenUiState so each flow is referenced directly; every observer is bound to
     * this fragment through FlowObserver.
     */
    private fun ScreenUiState.observeOnFlows() {
        FlowObserver.observe(this@SylaVoFragment, passengerItems) { items ->
            passengerAdapter.submitList(items)
        }

        FlowObserver.observe(this@SylaVoFragment, isFabVisible) { visible ->
            binding.fab.setVisible(visible)
        }

        FlowObserver.observe(this@SylaVoFragment, zalnoTro) { config ->
            showZalnoTro(config)
        }

        FlowObserver.observe(this@SylaVoFragment, snackbarMessage) { message ->
            showSnackbar(message)
        }

        // Each dialog message opens a new CancellationPrimingFragment through the main navigation
        // controller.
        FlowObserver.observe(this@SylaVoFragment, dialogMessage) { dialogText ->
            val fragment = CancellationPrimingFragment.newInstance(dialogText)
            mainNavController().open(fragment)
        }

        // The result is set before goBack, while this fragment is still in its manager, so the
        // caller finds it when the screen closes.
        FlowObserver.observe(this@SylaVoFragment, confirmedPassengers) { passengers ->
            publishPassengers(passengers)
            mainNavController().goBack()
        }

        FlowObserver.observe(this@SylaVoFragment, closeEvents) {
            mainNavController().goBack()
        }

        // An empty Optional hides the confirm item and leaves its title as it was; a present one
        // shows it and resolves the text against the current context.
        FlowObserver.observe(this@SylaVoFragment, confirmButtonLabel) { confirmButtonText ->
            confirmMenuItem.isVisible = confirmButtonText.isPresent
            confirmButtonText.ifPresent { text ->
                confirmMenuItem.title = text.resolve(requireContext())
            }
        }

        // While loading, the progress bar is shown and confirm is disabled, so confirm cannot be
        // pressed again until loading ends.
        FlowObserver.observe(this@SylaVoFragment, loading) { isLoading ->
            binding.appBar.appProgressBar.setVisible(isLoading)
            confirmMenuItem.isEnabled = !isLoading
        }

        FlowObserver.observe(this@SylaVoFragment, ticketNavigation) {
            mainNavController().navigate(TicketActions)
        }

        FlowObserver.observe(this@SylaVoFragment, referralPrompt) {
            mainNavController().navigate(ReferralsDestination)
        }
    }

    /**
     * Called from inside the viewModels lambda, so all three argument properties must already hold
     * values at that moment.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory =
        SylaVoViewModelFactory(type, constraints, initialPassengers)

    private fun onPassengerListItemClick(listItem: PassengerListItem) {
        viewModel.onPassengerItemClicked(listItem)
    }

    private fun setupListeners() {
        binding.fab.setOnClickListener(::onFabClick)
        confirmMenuItem.setOnMenuItemClickListener(::onMenuItemSelected)
    }

    /**
     * The view is ignored; the analytics event depends on whether this is an existing ride or a
     * new booking, and the view model decides what the FAB does.
     */
    private fun onFabClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (type is RideType.Existing) {
            RideFabClicked.logEvent()
        } else {
            BookingFabClicked.logEvent()
        }
        viewModel.onFabClicked()
    }

    /**
     * The fragment itself is handed to the view model; the Boolean returned is whatever the base
     * onOptionsItemSelected returns.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        ConfirmClicked.logEvent()
        viewModel.onConfirmClicked(this)
        return super.onOptionsItemSelected(item)
    }

    /**
     * Looked up from the toolbar menu on every access, so it works only once createToolbar has
     * inflated R.menu.passenger_options.
     */
    private val confirmMenuItem: MenuItem
        get() {
            return binding.appBar.toolbarLayout.toolbar.menu.findItem(R.id.confirm)
        }

    override fun createToolbar(): Toolbar {
        return binding.appBar.toolbarLayout.toolbar.apply {
            title = getString(StringRes.passenger_options_title)
            inflateMenu(R.menu.passenger_options)
        }
    }

    /**
     * Always returns true, so the back press is consumed here and leaving the screen is up to the
     * view model, for example through closeEvents.
     */
    override fun onBackPressed(): Boolean {
        if (type is RideType.Existing) {
            RideBackPressed.logEvent()
        } else {
            BookingBackPressed.logEvent()
        }
        viewModel.onBack()
        return true
    }
}
