/*
 * Exposes a TipPresenterBase to the dialog as an AndroidX ViewModel, which TippingComponent's
 * factory creates. It holds no state of its own: each property and method forwards to exactly one
 * presenter member.
 */
package app.tipping

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable

/** The tipping dialog's view model: the presenter's streams and inputs under the names the dialog uses. */
class TippingViewModel(private val presenter: TipPresenterBase) : ViewModel() {
    /**
     * Bindings do not follow matching names. For example, selectedTip reads progressVisible and
     * loadingState reads errorState, so check the presenter member before changing one.
     */
    val tipButton1Text = presenter.amountText
    val tipButton2Text = presenter.secondaryText
    val tipButton3Text = presenter.footerText
    val sendButtonEnabled = presenter.canSubmit
    val sendButtonText = presenter.titleText
    val helperText = presenter.tipHintText
    val amountText = presenter.customTipText
    val selectedTip = presenter.progressVisible
    val paymentMethodText = presenter.paymentMethodText
    val uiEvent = presenter.paymentMethodIcon
    val paymentMethods = presenter.paymentMethodItems
    /**
     * Converted from a Single, so subscribers get at most one value, then completion or an error.
     */
    val tipResult: Observable<Boolean> = presenter.initialData.toObservable()
    val errorStatus = presenter.selectedTipLabel
    val loadingState = presenter.errorState
    val parentMessage = presenter.purchaseResultText
    val amountCleared = presenter.inputEnabled

    /**
     * Each command forwards to one presenter method, again paired without regard to names; for
     * example, updateAmount goes to enterCustomTip.
     */
    fun loadTippingData(rideId: String) = presenter.confirmRide(rideId)

    fun onAmountFocused() = presenter.resetTip()

    fun sendTip(hostFragment: Fragment) = presenter.attachPaymentSheet(hostFragment)

    fun selectTip(which: TipOption) = presenter.selectTipOption(which)

    fun openPaymentMethods() = presenter.selectNoTip()

    fun updateAmount(digits: String) = presenter.enterCustomTip(digits)
}
