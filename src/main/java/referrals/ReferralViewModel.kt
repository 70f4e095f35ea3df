/*
 * Turns the referral store's state into separate outputs for a view, and sends user input back as
 * changes dispatched into the store. Each state-derived output maps store.state to a boolean or
 * data value and drops repeats with distinctUntilChanged. One-shot results reach the view model
 * through the callback given to createFeature, are published into actions, and are then split by
 * effect type into submitError and successSubmitEvent.
 */
package referrals

import adapters.toOutput
import signal.ErrorHandler
import links.AppLink
import knot.Store
import knot.dispatcher
import outputs.Output
import referrals.RedeemStatus.Available
import referrals.RedeemStatus.RedeemPhase
import referrals.RedeemStatus.RedeemPhase.InvalidCode
import referrals.ReferInfo.NoInvites
import referrals.ReferralState.Failure
import referrals.ReferralState.Loading
import referrals.ReferralState.Ready
import app.util3.flatMapMaybeNullable
import sharing.ReferralData
import sharing.ShareAppData
import text.UiText as TextValue
import domain.GetInitialReferralDataAction
import domain.RedeemReferralCodeAction

class ReferralViewModel(
    appName: String,
    getInitialReferralDataAction: GetInitialReferralDataAction,
    redeemReferralCodeAction: RedeemReferralCodeAction,
    appLink: AppLink
) : DiscountItem() {

    // One-shot effects reported by the referral store
    private val actions: ErrorHandler = ErrorHandler.create()
    /**
     * actions is declared above this property, so it is already initialized if the callback fires
     * while the store is being built.
     */
    private val store: Store<ReferralState, ReferralChange> =
        createFeature(appName, getInitialReferralDataAction, redeemReferralCodeAction) {
            actions.publish(it)
        }

    init {
        // Adds the store to disposables() so it is disposed together with the other entries there.
        disposables().add(store)
    }

    /**
     * Only Loading maps to true, and Initial, Ready and Failure all give false.
     */
    override val loadingState: Output<Boolean> =
        store.state
            .map { it == Loading }
            .distinctUntilChanged()
            .toOutput()

    /**
     * The empty map drops the effect's payload, so each Failure effect becomes one Unit emission.
     */
    override val submitError: Output<Unit> =
        actions.ofType(ReferralEffect.Failure::class.java)
            .map { }
            .toOutput()

    /**
     * Input like " ABC " is dispatched as "ABC".
     */
    override fun submitCode(code: String) {
        store.dispatcher().accept(ReferralChange.Requested(code.trim()))
    }

    override val successSubmitEvent: Output<Unit> =
        actions.ofType(ReferralEffect.Success::class.java)
            .map { }
            .toOutput()

    override fun startLoading() {
        store.dispatcher().accept(ReferralChange.Redeem)
    }

    override fun reset() {
        store.dispatcher().accept(ReferralChange.Loaded)
    }

    /**
     * A Ready state whose redeem part changes rebuilds the same share text, and
     * distinctUntilChanged drops it when the values compare equal.
     */
    override val trackingEvents: Output<ShareAppData> =
        store.state
            .ofType(Ready::class.java)
            .filter { it.refer is NoInvites }
            .map {
                ShareAppData(
                    TextValue.create(ReferralStrings.shareDescription),
                    TextValue.create(ReferralStrings.shareMessage, it.productName, appLink.link())
                )
            }
            .distinctUntilChanged()
            .toOutput()

    // Emits only while the user still has invites to hand out
    override val invitesEvents: Output<ReferralData?> =
        store.state
            .ofType(ReferralState.Ready::class.java)
            .flatMapMaybeNullable {
                // with(it) lets refer and productName resolve to the Ready state, and the is-check
                // then smart-casts refer to HasInvites for the field reads below.
                with(it) {
                    if (refer is ReferInfo.HasInvites) {
                        ReferralData(
                            refer.description,
                            refer.invitesLeft,
                            refer.code,
                            TextValue.create(ReferralStrings.referralMessage, refer.code, productName, appLink.link())
                        )
                    } else null
                }
            }.distinctUntilChanged().toOutput()

    /**
     * This is true for Available in any phase, while Unavailable, or any state other than Ready,
     * gives false.
     */
    override val availableState: Output<Boolean> =
        store.state
            .map { it is Ready && it.redeem is Available }
            .distinctUntilChanged()
            .toOutput()

    override val failureState: Output<Boolean> =
        store.state
            .map { it is Failure }
            .distinctUntilChanged()
            .toOutput()

    /**
     * After the is-check, it.redeem is smart-cast to Available, which makes status readable.
     */
    override val invalidCodeState: Output<Boolean> =
        store.state
            .map { it is Ready && it.redeem is Available &&
                    it.redeem.status == InvalidCode
            }
            .distinctUntilChanged()
            .toOutput()

    override val canSubmit: Output<Boolean> =
        store.state
            .map {
                // InvalidCode counts as submittable so a new code can be tried after a rejected
                // one, while Redeeming blocks submitting.
                it is Ready &&
                        it.redeem is Available &&
                        (it.redeem.status == RedeemPhase.Idle ||
                                it.redeem.status == RedeemPhase.InvalidCode)
            }
            .distinctUntilChanged()
            .toOutput()

    override val canRedeem: Output<Boolean> =
        store.state
            .map {
                // This is stricter than canSubmit: InvalidCode gives false, and an enteredCode of
                // "  " gives false because isNotBlank ignores whitespace.
                it is Ready &&
                        it.redeem is Available &&
                        it.redeem.status == RedeemPhase.Idle &&
                        it.redeem.enteredCode.isNotBlank()
            }
            .distinctUntilChanged()
            .toOutput()
}
