/*
 * Builds the referral store as a state machine. A start event emits Loaded, which moves Initial to
 * Loading and triggers the initial-data load; the load result then yields Ready or Failure. In
 * Ready, an entered code is redeemed by moving the phase from Idle to Redeeming and back, and
 * success or failure is forwarded to the sendSignal relay. Reducers only produce state plus
 * actions, while bindActions turns actions into calls on the two domain actions and maps their
 * results back into changes. Any change the current state or phase does not accept is reported as
 * unhandled.
 */
package referrals

import domain.GetInitialReferralDataAction
import domain.RedeemReferralCodeAction
import domain.RedeemReferralCodeAction.RedeemReferralCodeResult
import flow.logKnotEvents
import knot.ActionsBuilder
import knot.ChangeResult
import knot.ClassActionBinding
import knot.ClassEffectBinding
import knot.EventsBuilder
import knot.FeatureBuilder
import de.halfbit.knot3.KnotBuilder.ChangesBuilder
import knot.StateBuilder
import knot.Store
import de.halfbit.knot3.knot
import knot.add
import knot.addAction
import knot.addEffect
import knot.initial
import knot.setState
import knot.setStateAndAction
import knot.unhandled
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import outcome.Result2 as Outcome
import io.reactivex.rxjava3.core.Observable
import referrals.RedeemStatus.RedeemPhase
import referrals.RedeemStatus.RedeemPhase.Idle
import referrals.RedeemStatus.RedeemPhase.InvalidCode
import referrals.RedeemStatus.RedeemPhase.Redeeming
import com.jakewharton.rxrelay3.Relay
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable

/**
 * sendSignal receives the Success or Failure effect produced by a redeem attempt.
 */
internal fun createFeature(
    appName: String,
    getInitialReferralDataAction: GetInitialReferralDataAction,
    redeemReferralCodeAction: RedeemReferralCodeAction,
    sendSignal: Relay<ReferralEffect>
): Store<ReferralState, ReferralChange> = buildFeature(
    appName,
    getInitialReferralDataAction,
    redeemReferralCodeAction,
    sendSignal
)

private fun buildFeature(
    appName: String,
    getInitialReferralDataAction: GetInitialReferralDataAction,
    redeemReferralCodeAction: RedeemReferralCodeAction,
    sendSignal: Relay<ReferralEffect>
): Store<ReferralState, ReferralChange> = knot {
    configureFeature(appName, redeemReferralCodeAction, getInitialReferralDataAction, sendSignal, this)
}

private fun configureFeature(
    appName: String,
    redeemReferralCodeAction: RedeemReferralCodeAction,
    getInitialReferralDataAction: GetInitialReferralDataAction,
    sendSignal: Relay<ReferralEffect>,
    featureBuilder: FeatureBuilder<ReferralState, ReferralChange, ReferralAction>
) {
    // Logging is set up under the "Referrals" tag, then state, events, reducer and action bindings
    // are set up on the same builder.
    featureBuilder.logKnotEvents("Referrals")
    featureBuilder.state { setInitialState(this) }
    featureBuilder.events { registerEvents(this) }
    featureBuilder.changes { configureChanges(appName, this) }
    featureBuilder.actions { bindActions(redeemReferralCodeAction, getInitialReferralDataAction, sendSignal, this) }
}

private fun setInitialState(builder: StateBuilder<ReferralState>) = builder.initial(ReferralState.Initial)

private fun configureChanges(
    appName: String,
    builder: ChangesBuilder<ReferralState, ReferralChange, ReferralAction>
) {
    // The reducer's receiver is the current state, passed on along with the builder whose
    // setState, setStateAndAction and unhandled helpers build each result.
    builder.reduce { change -> reduceChange(builder, appName, this, change) }
}

private fun reduceChange(
    changesBuilder: ChangesBuilder<ReferralState, ReferralChange, ReferralAction>,
    appName: String,
    state: ReferralState,
    change: ReferralChange
): ChangeResult<ReferralState, ReferralAction> = when (state) {
    // Failure accepts Loaded just as Initial does, so a new Loaded change restarts loading after
    // an error.
    ReferralState.Initial, ReferralState.Failure -> when (change) {
        is ReferralChange.Loaded -> changesBuilder.setStateAndAction(
            ReferralState.Loading,
            ReferralAction.LoadInitialData
        )
        else -> changesBuilder.unhandled(state, change)
    }
    // While Loading, only the load outcome is accepted; a second Loaded is unhandled, so loads do
    // not overlap.
    ReferralState.Loading -> when (change) {
        is ReferralChange.Loaded.Succeeded -> changesBuilder.setState(
            appName.toReferralState(change)
        )
        ReferralChange.Loaded.Failed -> changesBuilder.setState(ReferralState.Failure)
        else -> changesBuilder.unhandled(state, change)
    }
    is ReferralState.Ready ->
        when (change) {
            is ReferralChange.Requested ->
                whenStatusIn(state, Idle, InvalidCode) { changesBuilder.applyChangeResult(state, change, it) }
            // Redeem is accepted only in Idle; after InvalidCode, a Requested change must first
            // reset the phase to Idle.
            ReferralChange.Redeem ->
                whenStatusIn(state, Idle) { changesBuilder.startRedeem(state, it) }
            // The four redeem outcomes are accepted only while Redeeming, so a result arriving
            // after the phase has moved on is unhandled.
            ReferralChange.Redeem.Failed ->
                whenStatusIn(state, Redeeming) { changesBuilder.finishRedeem(state, it) }
            ReferralChange.Redeem.InvalidCode ->
                whenStatusIn(state, Redeeming) { changesBuilder.markInvalidCode(state, it) }
            ReferralChange.Redeem.Succeeded ->
                whenStatusIn(state, Redeeming) { changesBuilder.idleWithSignal(state, it) }
            ReferralChange.Redeem.Ignored ->
                whenStatusIn(state, Redeeming) { changesBuilder.idleTransition(state, it) }
            // Load changes are not accepted once Ready; null falls through to unhandled below.
            ReferralChange.Loaded -> null
            is ReferralChange.Loaded.Succeeded -> null
            ReferralChange.Loaded.Failed -> null
        } ?: run {
            // Reached for the null branches above and whenever whenStatusIn rejects the phase or
            // redeeming is Unavailable.
            changesBuilder.unhandled(state, change)
        }
}

// Runs the block only when redeeming is available and currently in one of the given phases.
private fun whenStatusIn(
    state: ReferralState.Ready,
    vararg statuses: RedeemPhase,
    block: (RedeemStatus.Available) -> ChangeResult<ReferralState, ReferralAction>?
): ChangeResult<ReferralState, ReferralAction>? = when (val status = state.redeem) {
    is RedeemStatus.Available -> {
        // For example, with Idle and InvalidCode passed, a Redeeming phase returns null and the
        // block never runs.
        if (statuses.contains(status.status)) {
            block(status)
        } else {
            null
        }
    }
    else -> null
}

/**
 * The receiver is the app name stored in Ready. invitesLeft 3 gives HasInvites with the
 * description, 3 and the code, while 0 or below gives NoInvites. canRedeem false gives
 * Unavailable, which blocks every redeem change in Ready.
 */
private fun String.toReferralState(loaded: ReferralChange.Loaded.Succeeded): ReferralState.Ready {
    return ReferralState.Ready(
        this,
        when {
            loaded.invitesLeft > 0 -> {
                ReferInfo.HasInvites(
                    loaded.description,
                    loaded.invitesLeft,
                    loaded.code
                )
            }
            else -> {
                ReferInfo.NoInvites
            }
        },
        when {
            loaded.canRedeem -> {
                RedeemStatus.Available()
            }
            else -> {
                RedeemStatus.Unavailable
            }
        }
    )
}

/**
 * The rest of the Available status is kept and only the entered code is replaced; setting Idle
 * clears an earlier InvalidCode so the new code can be redeemed.
 */
private fun ChangesBuilder<ReferralState, ReferralChange, ReferralAction>.applyChangeResult(
    state: ReferralState.Ready,
    change: ReferralChange.Requested,
    status: RedeemStatus.Available
): ChangeResult<ReferralState, ReferralAction> {
    return setState(
        state.copy(
            redeem = status.copy(enteredCode = change.code, status = Idle)
        )
    )
}

/**
 * The Redeem action carries the code stored when the phase became Redeeming; Requested is rejected
 * while Redeeming, so that code cannot change before the result arrives.
 */
private fun ChangesBuilder<ReferralState, ReferralChange, ReferralAction>.startRedeem(
    state: ReferralState.Ready,
    status: RedeemStatus.Available
): ChangeResult<ReferralState, ReferralAction> {
    return setStateAndAction(
        state.copy(
            redeem = status.copy(status = Redeeming)
        ),
        ReferralAction.Redeem(status.enteredCode)
    )
}

/**
 * After a failed call, redeeming becomes Unavailable for the rest of this Ready state, and the
 * Failure effect is sent through a Signal action.
 */
private fun ChangesBuilder<ReferralState, ReferralChange, ReferralAction>.finishRedeem(
    state: ReferralState.Ready,
    status: RedeemStatus.Available
): ChangeResult<ReferralState, ReferralAction> {
    return setStateAndAction(
        state.copy(
            redeem = RedeemStatus.Unavailable
        ),
        ReferralAction.Signal(ReferralEffect.Failure)
    )
}

/**
 * The entered code is kept, and only a Requested change leaves this phase.
 */
private fun ChangesBuilder<ReferralState, ReferralChange, ReferralAction>.markInvalidCode(
    state: ReferralState.Ready,
    status: RedeemStatus.Available
): ChangeResult<ReferralState, ReferralAction> {
    return setState(
        state.copy(
            redeem = status.copy(status = InvalidCode)
        )
    )
}

/**
 * Returns to Idle with the entered code kept and emits the Success effect through a Signal action.
 */
private fun ChangesBuilder<ReferralState, ReferralChange, ReferralAction>.idleWithSignal(
    state: ReferralState.Ready,
    status: RedeemStatus.Available
): ChangeResult<ReferralState, ReferralAction> {
    return setStateAndAction(
        state.copy(
            redeem = status.copy(status = Idle)
        ),
        ReferralAction.Signal(ReferralEffect.Success)
    )
}

/**
 * Returns to Idle without emitting any effect, unlike idleWithSignal.
 */
private fun ChangesBuilder<ReferralState, ReferralChange, ReferralAction>.idleTransition(
    state: ReferralState.Ready,
    status: RedeemStatus.Available
): ChangeResult<ReferralState, ReferralAction> {
    return setState(
        state.copy(
            redeem = status.copy(status = Idle)
        )
    )
}

/**
 * Each binding is given an action class; Redeem and LoadInitialData map to change streams, while
 * Signal is bound as an effect that yields no change.
 */
private fun bindActions(
    redeemReferralCodeAction: RedeemReferralCodeAction,
    getInitialReferralDataAction: GetInitialReferralDataAction,
    sendSignal: Relay<ReferralEffect>,
    builder: ActionsBuilder<ReferralChange, ReferralAction>
) {
    // The action streams are bridged through coroutine flows and back to observables.
    builder.addAction(ClassActionBinding(ReferralAction.Redeem::class.java) {
        // Dispatchers.Unconfined runs the flow's work in whatever thread resumes it instead of
        // switching to a pool.
        it.asFlow().performRedeem(redeemReferralCodeAction).asObservable(Dispatchers.Unconfined)
    })
    builder.addAction(ClassActionBinding(ReferralAction.LoadInitialData::class.java) {
        it.asFlow().performInitialData(getInitialReferralDataAction).asObservable(Dispatchers.Unconfined)
    })
    builder.addEffect(ClassEffectBinding(ReferralAction.Signal::class.java) {
        it.forwardSignal(sendSignal)
    })
}

/**
 * Each Redeem action yields exactly one change: a Failure outcome becomes Redeem.Failed, and a
 * Success outcome is split by the service's result.
 */
private fun Flow<ReferralAction.Redeem>.performRedeem(redeemReferralCodeAction: RedeemReferralCodeAction): Flow<ReferralChange> =
    map { action ->
        when (val result = redeemReferralCodeAction.redeem(action.code)) {
            is Outcome.Failure -> ReferralChange.Redeem.Failed
            is Outcome.Success -> when (result.value) {
                // Error maps to InvalidCode, which keeps redeeming possible, whereas Failed makes
                // it Unavailable.
                RedeemReferralCodeResult.Error -> ReferralChange.Redeem.InvalidCode
                RedeemReferralCodeResult.Unavailable -> ReferralChange.Redeem.Ignored
                RedeemReferralCodeResult.Success -> ReferralChange.Redeem.Succeeded
            }
        }
    }

/**
 * Each LoadInitialData action makes one load call, and the payload fields are copied into
 * Loaded.Succeeded for toReferralState.
 */
private fun Flow<ReferralAction.LoadInitialData>.performInitialData(
    getInitialReferralDataAction: GetInitialReferralDataAction
): Flow<ReferralChange> = map {
    when (val result = getInitialReferralDataAction.load()) {
        is Outcome.Success -> ReferralChange.Loaded.Succeeded(
            description = result.value.description,
            invitesLeft = result.value.invitesLeft,
            code = result.value.code,
            canRedeem = result.value.canRedeem
        )
        is Outcome.Failure -> ReferralChange.Loaded.Failed
    }
}

/**
 * Pushes the effect to the relay directly, producing no change.
 */
private fun ReferralAction.Signal.forwardSignal(sendSignal: Relay<ReferralEffect>) {
    sendSignal.accept(effect)
}

private fun registerEvents(builder: EventsBuilder<ReferralChange>) {
    builder.add { starting() }
}

/**
 * Emits a single Loaded change, the one that drives Initial into Loading.
 */
private fun starting(): Observable<ReferralChange> {
    return Observable.just(ReferralChange.Loaded)
}
