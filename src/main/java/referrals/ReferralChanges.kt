/*
 * Defines the referrals feature's changes, actions and one-shot effects, plus an overload of
 * createFeature that takes a plain callback instead of a relay. The results of a load or a redeem
 * are nested in Loaded and Redeem only by name; they extend ReferralChange directly.
 */
package referrals

import com.jakewharton.rxrelay3.PublishRelay
import domain.GetInitialReferralDataAction
import domain.RedeemReferralCodeAction
import knot.Store

sealed class ReferralChange {
    /** Asks for the referral data; Succeeded and Failed are its results. */
    data object Loaded : ReferralChange() {
        data class Succeeded(
            val description: String,
            val invitesLeft: Int,
            val code: String,
            val canRedeem: Boolean,
        ) : ReferralChange()

        data object Failed : ReferralChange()
    }

    /** The code in the redeem field changed. */
    data class Requested(val code: String) : ReferralChange()

    /** Asks to redeem the entered code; the nested objects are its results. */
    data object Redeem : ReferralChange() {
        data object Succeeded : ReferralChange()
        data object InvalidCode : ReferralChange()
        data object Ignored : ReferralChange()
        data object Failed : ReferralChange()
    }
}

sealed class ReferralAction {
    data object LoadInitialData : ReferralAction()
    data class Redeem(val code: String) : ReferralAction()
    data class Signal(val effect: ReferralEffect) : ReferralAction()
}

sealed class ReferralEffect {
    data object Success : ReferralEffect()
    data object Failure : ReferralEffect()
}

internal fun createFeature(
    appName: String,
    getInitialReferralDataAction: GetInitialReferralDataAction,
    redeemReferralCodeAction: RedeemReferralCodeAction,
    onSignal: (ReferralEffect) -> Unit,
): Store<ReferralState, ReferralChange> {
    // The relay is subscribed before being handed on, so no effect the feature emits is missed. A
    // PublishRelay keeps no value for later subscribers.
    val signals = PublishRelay.create<ReferralEffect>()
    signals.subscribe { onSignal(it) }
    // This calls the overload whose last parameter is the relay, not this function itself.
    return createFeature(appName, getInitialReferralDataAction, redeemReferralCodeAction, signals)
}
