/*
 * Shows a failed payment screen with the amount owed, the affected rides and buttons to pay,
 * change or add a payment method. Clicks are passed to FailedPaymentViewModel. Every state change
 * comes back through the streams subscribed in observeViewModel, which set views, open the options
 * sheet or navigate. The view model can also hand back suspend lambdas, which run in
 * lifecycleScope with this fragment. When the view model signals finishing, the fragment posts an
 * empty result under finishingRequestKey.
 */
package failedpayment

import tracking.trackScreen
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.tracking.events.ScreenEvent
import i7.Plurals
import resources.Strings
import databinding.FragmentFailedPaymentBinding
import insets.InsetsType
import insets.WindowInsetsHandler
import kotlinx.coroutines.launch
import app.util3.ArgumentDelegate
import app.util3.setShown
import app.util3.setVisible
import java.util.Optional
import bottomsheet.showBottomOptions
import strings.StringRes
import navigation.navigator
import destinations.PaymentDestination as AddPaymentEvent
import destinations.OpenRideEvent
import text.UiText
import base.BaseFragment
import observers.observe
import observers.observeEvents as observeEvent

class FailedPaymentFragment : BaseFragment<FragmentFailedPaymentBinding>() {

    /**
     * Set by newInstance. It is the result key used when finishing, so the listener must register
     * under the same key.
     */
    internal var finishingRequestKey by ArgumentDelegate<String>()

    /**
     * Created lazily on first access. Because ViewModelProvider is scoped to this fragment, the
     * instance lives beyond view recreation.
     */
    private val viewModel by lazy { createViewModel() }
    /**
     * Belongs to the fragment rather than the view, and is reattached in setupListeners each time
     * the view is created. Ride clicks go to onRideClicked.
     */
    private val ridesAdapter = FailedPaymentListAdapter(::onRideClicked)
    /**
     * Set only when leaving for the add-payment screen, so ordinary restarts of the fragment do
     * not reload the data.
     */
    private var pendingRefresh = false

    override val bindingInflater = FragmentFailedPaymentBinding::inflate

    private fun createViewModel() = ViewModelProvider(
        this,
        FailedPaymentViewModelFactory(),
    )[FailedPaymentViewModel::class.java]

    private fun setupListeners() {
        binding.failedPaymentRides.adapter = ridesAdapter
        binding.failedPaymentContent.failedPaymentPay.setOnClickListener(::onPayClicked)
        binding.failedPaymentContent.failedPaymentPayBy.setOnClickListener(::onChangePaymentClicked)
        binding.failedPaymentContent.failedPaymentAdd.setOnClickListener(::onAddPaymentClicked)
    }

    private fun onPayClicked(view: View) {
        // Passes the fragment itself so the view model can start payment steps that need a
        // Fragment.
        viewModel.pay(this)
    }

    private fun onChangePaymentClicked(view: View) {
        viewModel.changePaymentMethod()
    }

    private fun onAddPaymentClicked(view: View) {
        // The payment data is reloaded in onStart once the user comes back
        pendingRefresh = true
        navigator().navigate(AddPaymentEvent)
    }

    private fun onRideClicked(item: CountryInfo) {
        viewModel.selectRide(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WindowInsetsHandler(requireActivity().window).apply {
            fit(binding.failedPaymentRides) { InsetsType.None }
            install()
        }

        // Runs on each view creation, so it fires again after the view is recreated.
        trackScreen(ScreenEvent.FailedPayment)

        setupListeners()

        observeViewModel(viewModel)
    }

    /**
     * Connects each view model stream to one view update. State values use observe, while amounts,
     * retry count, rides, ride navigation, finishing and fragment work use observeEvent.
     */
    private fun observeViewModel(viewModel: FailedPaymentViewModel) {
        observe(viewModel.payVisible, ::setPayVisible)
        observe(viewModel.buttonsEnabled, ::setButtonsEnabled)
        observe(viewModel.payBy, ::showPayBy)
        observe(viewModel.addVisible, ::setAddVisible)
        observeEvent(viewModel.amountTexts, ::setAmountTexts)
        observeEvent(viewModel.retryCount, ::setRetryCount)
        observeEvent(viewModel.rides, ::showRides)
        observeEvent(viewModel.rideNavigation, ::navigateToRide)
        observe(viewModel.paymentOptions, ::showPaymentOptions)
        observe(viewModel.paymentError, ::showPaymentError)
        observeEvent(viewModel.finishing, ::navigateToFinishing)
        observe(viewModel.progressVisible, ::setProgressVisible)
        observeEvent(viewModel.runOnFragment, ::runOnFragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the request code and the possibly null Intent to the view model, which decides
        // how to handle them.
        viewModel.handleActivityResult(requestCode, data)
    }

    override fun onStart() {
        super.onStart()
        if (pendingRefresh) {
            viewModel.refresh()
            // Cleared right after the single refresh so that the next onStart without an
            // add-payment trip does not reload.
            pendingRefresh = false
        }
    }

    /**
     * The message is shown by the parent fragment and anchored to the parent's view. This fragment
     * must sit inside a BaseFragment whose view exists, or the cast or requireView throws. With
     * retry false there is no button and the action does nothing. With retry true the action calls
     * retryPayment with this fragment.
     */
    private fun showPaymentError(data: Pair<UiText, Boolean>) {
        val (text, retry) = data
        (requireParentFragment() as BaseFragment<*>).showMessage(
            text,
            requireParentFragment().requireView(),
            button = if (retry) UiText.fromResource(StringRes.retry) else null,
            action = {
                if (retry) viewModel.retryPayment(this)
            },
        )
    }

    private fun navigateToFinishing(unit: Unit) {
        // The bundle is empty, so the listener only learns that the flow finished.
        setFragmentResult(finishingRequestKey, Bundle.EMPTY)
    }

    private fun setProgressVisible(visible: Boolean) {
        binding.failedPaymentProgressBar.setVisible(visible)
    }

    /**
     * lifecycleScope cancels the lambda if the fragment is destroyed. The lambda receives this
     * fragment to act on.
     */
    private fun runOnFragment(run: suspend (FailedPaymentFragment) -> Unit) {
        lifecycleScope.launch {
            run(this@FailedPaymentFragment)
        }
    }

    private fun setPayVisible(visible: Boolean) {
        binding.failedPaymentContent.failedPaymentPay.setShown(visible)
    }

    /**
     * The add button is left alone; only pay and pay-by are toggled.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        binding.failedPaymentContent.failedPaymentPay.isEnabled = enabled
        binding.failedPaymentContent.failedPaymentPayBy.isEnabled = enabled
    }

    /**
     * An empty Optional hides the button and leaves its old text in place. A present value shows
     * the button and formats it into failed_payment_pay_by.
     */
    private fun showPayBy(payBy: Optional<String>) {
        binding.failedPaymentContent.failedPaymentPayBy.setVisible(payBy.isPresent)
        payBy.ifPresent(::setPayByText)
    }

    private fun setPayByText(payBy: String) {
        binding.failedPaymentContent.failedPaymentPayBy.text = getString(Strings.failed_payment_pay_by, payBy)
    }

    private fun setAddVisible(visible: Boolean) {
        binding.failedPaymentContent.failedPaymentAdd.setShown(visible)
    }

    /**
     * The same amount fills the amount label and is also formatted into the pay button label.
     */
    private fun setAmountTexts(amountText: UiText) {
        binding.failedPaymentContent.failedPaymentAmount.text = amountText.getText(requireContext())
        binding.failedPaymentContent.failedPaymentPay.text =
            getString(Strings.failed_payment_pay_amount, amountText.getText(requireContext()))
    }

    /**
     * The count group is only ever made visible here. The count both picks the quantity form and
     * is inserted as its format argument.
     */
    private fun setRetryCount(count: Int) {
        binding.failedPaymentContent.failedPaymentRideCountGroup.visibility = View.VISIBLE
        binding.failedPaymentContent.failedPaymentRideCount.text = resources.getQuantityString(
            Plurals.failed_payment_rides_count,
            count,
            count,
        )
    }

    /**
     * The title is shown on the first rides update and never hidden again, even for an empty list.
     */
    private fun showRides(rides: List<FailedPaymentListItem>) {
        binding.failedPaymentContent.failedPaymentRidesTitle.visibility = View.VISIBLE
        ridesAdapter.submitItems(rides)
    }

    private fun navigateToRide(id: String) {
        navigator().navigate(OpenRideEvent(id, true))
    }

    /**
     * Each option reports its index in paymentMethods, so the view model's list must stay in the
     * order it sent.
     */
    private fun showPaymentOptions(paymentMethods: List<String>) {
        showBottomOptions {
            paymentMethods.forEachIndexed { index, method ->
                option {
                    text(UiText.fromString(method))
                    onClick {
                        selectPaymentMethod(index)
                    }
                }
            }
        }
    }

    private fun selectPaymentMethod(position: Int) {
        viewModel.selectPaymentMethod(position)
    }
}
