/*
 * Declares the referrals screen's outputs and inputs for a subclass, and offers them under the
 * names the screen uses. Each accessor returns its abstract stream unchanged, except referralData,
 * which drops null values. The three input methods forward to submitCode, startLoading and reset.
 */
package referrals

import base.BaseViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import outputs.Output
import sharing.ReferralData
import sharing.ShareAppData

typealias ReferralsViewModel = DiscountItem

/**
 * The referrals screen's view model: the streams the screen shows and the inputs it sends.
 */
abstract class DiscountItem : BaseViewModel() {
    abstract val loadingState: Output<Boolean>
    abstract val submitError: Output<Unit>
    abstract val successSubmitEvent: Output<Unit>
    abstract val trackingEvents: Output<ShareAppData>
    abstract val invitesEvents: Output<ReferralData?>
    abstract val availableState: Output<Boolean>
    abstract val failureState: Output<Boolean>
    abstract val invalidCodeState: Output<Boolean>
    abstract val canSubmit: Output<Boolean>
    abstract val canRedeem: Output<Boolean>

    /** The entered code changed. */
    abstract fun submitCode(code: String)

    /** Redeems the entered code. */
    abstract fun startLoading()

    /** Loads the referral data again after a failure. */
    abstract fun reset()

    /**
     * Exposes the base class's disposables, so the screen can add its subscriptions to the same
     * container.
     */
    fun disposables(): CompositeDisposable = disposables

    fun progressVisible(): Observable<Boolean> = loadingState
    /**
     * The filter removes nulls before !!, so the screen sees nothing until non-null data arrives.
     */
    fun referralData(): Observable<ReferralData> = invitesEvents.filter { it != null }.map { it!! }
    fun shareAppData(): Observable<ShareAppData> = trackingEvents
    fun redeemCardVisible(): Observable<Boolean> = availableState
    fun redeemInputEnabled(): Observable<Boolean> = canSubmit
    fun redeemButtonEnabled(): Observable<Boolean> = canRedeem
    fun genericErrorEvent(): Observable<Unit> = submitError
    fun redeemErrorVisible(): Observable<Boolean> = invalidCodeState
    fun redeemSuccessEvent(): Observable<Unit> = successSubmitEvent
    fun retrySnackbarVisible(): Observable<Boolean> = failureState
    fun onCodeChanged(code: String) = submitCode(code)
    fun redeem() = startLoading()
    fun retry() = reset()
}
