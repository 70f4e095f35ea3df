/*
 * Runs a tracking consent primer as a state store. A startup event sends Initialize, which moves
 * the state to Initializing and emits an action that loads the privacy policy URL through
 * UserTrackingPort; the mapped result comes back as a change. onAccept and onClear send
 * SaveChoice, which saves through the port and ends in Finished, or returns to AwaitingUserChoice
 * with an error message. Every exposed stream derives from store.state or retryRelay, so those two
 * must be initialized before the streams declared below them.
 */
package app.component

import binding.StoreBinder
import strings.StringRes
import signal.ErrorHandler
import text.UiText
import app.util3.flatMapMaybeNullable
import flow.logKnotEvents
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import knot.ActionsBuilder
import knot.ChangeResult
import knot.ClassActionBinding
import knot.ClassEffectBinding
import knot.EventsBuilder
import knot.FeatureBuilder
import de.halfbit.knot3.KnotBuilder.ChangesBuilder
import knot.StateBuilder
import knot.StoreFactory
import knot.action
import knot.effect
import knot.initial
import knot.next
import knot.nextWithEffect
import knot.reducer
import knot.startup

internal class TrackingPrimerViewModel(
    private val actions: UserTrackingPort,
) : HomeViewModel() {

    /**
     * This is created first because the init block and every derived stream property read it
     * during construction.
     */
    private val store = createStore()

    init {
        StoreBinder.bind(scope, store)
    }

    /**
     * This emits only while the state is Finished, through finishedOnly.
     */
    override val uiState get() = finishedSignal

    /**
     * This emits the error message text each time a save fails.
     */
    override val errors get() = navigationEvents

    /**
     * Carries the URL held by the current state. Initial, Initializing and InitializingFailed hold
     * null.
     */
    override val loading get() = privacyPolicyUrl

    /**
     * True only in AwaitingUserChoice, and false during SavingChoice.
     */
    override val selection get() = isAwaitingChoice

    override val searchQuery get() = isInitializingFailed

    /**
     * Accept and clear both send the same SaveChoice change and differ only in the tracking flag.
     */
    override fun onAccept() {
        store.change.accept(ViewChange.SaveChoice(tracking = true))
    }

    override fun onClear() {
        store.change.accept(ViewChange.SaveChoice(tracking = false))
    }

    override fun onDispose() {
        store.change.accept(ViewChange.Initialize)
    }

    // region - Private - Store Definition -----------------------------------------------------------------------------

    private fun createStore() = StoreFactory.create { defineStoreKnot(this) }

    private fun defineStoreKnot(knot: FeatureBuilder<PrimerState, ViewChange, ViewAction>) {
        knot.logKnotEvents("TrackingPrimerViewModel")
        knot.state { resetToInitial(this) }
        knot.events { defineEvents(this) }
        knot.changes { defineReducer(this) }
        knot.actions { bindActions(this) }
    }

    private fun resetToInitial(state: StateBuilder<PrimerState>) {
        state.initial(PrimerState.Initial)
    }

    private fun defineEvents(events: EventsBuilder<ViewChange>) {
        events.startup { this.startupChange() }
    }

    private fun startupChange(): Observable<ViewChange> = Observable.just(ViewChange.Initialize)

    private fun defineReducer(changes: ChangesBuilder<PrimerState, ViewChange, ViewAction>) {
        changes.reducer { change -> reduce(changes, this, change) }
    }

    /**
     * The current state is only used to carry its privacyPolicyUrl forward, so any change is
     * applied in any state. Example: AwaitingUserChoice("u") plus SaveChoice(true) gives
     * SavingChoice("u") and action SaveChoice(true). A following SaveChoice.Error gives
     * AwaitingUserChoice("u") with ShowError, and Success gives Finished("u").
     */
    private fun reduce(changes: ChangesBuilder<PrimerState, ViewChange, ViewAction>, state: PrimerState, change: ViewChange): ChangeResult<PrimerState, ViewAction> = when (change) {
        // Initialize is matched by equality with the object, so its nested Success class falls
        // through to the is-check on the next line.
        ViewChange.Initialize -> changes.nextWithEffect(PrimerState.Initializing, ViewAction.Initialize)
        is ViewChange.Initialize.Success -> changes.next(PrimerState.AwaitingUserChoice(change.privacyPolicyUrl))
        ViewChange.Initialize.Error -> changes.next(PrimerState.InitializingFailed)
        is ViewChange.SaveChoice -> changes.nextWithEffect(PrimerState.SavingChoice(state.privacyPolicyUrl), ViewAction.SaveChoice(change.tracking))
        ViewChange.SaveChoice.Success -> changes.next(PrimerState.Finished(state.privacyPolicyUrl))
        ViewChange.SaveChoice.Error -> changes.nextWithEffect(PrimerState.AwaitingUserChoice(state.privacyPolicyUrl), ViewAction.ShowError)
    }

    /**
     * Initialize and SaveChoice actions return streams of changes that go back into the reducer.
     * ShowError is bound as an effect whose handler returns nothing.
     */
    private fun bindActions(builder: ActionsBuilder<ViewChange, ViewAction>) {
        builder.action(ClassActionBinding(ViewAction.Initialize::class.java, ::performInitialize))
        builder.action(ClassActionBinding(ViewAction.SaveChoice::class.java, ::performSaveChoice))
        builder.effect(ClassEffectBinding(ViewAction.ShowError::class.java, ::notifyError))
    }

    /**
     * switchMapSingle drops a pending load when a newer Initialize arrives, so only the latest
     * result becomes a change.
     */
    private fun performInitialize(initialize: Observable<ViewAction.Initialize>): Observable<ViewChange> =
            initialize.switchMapSingle(::loadPrivacyPolicy)

    private fun loadPrivacyPolicy(action: ViewAction.Initialize): Single<ViewChange> =
            actions.privacyPolicy().map(::mapPolicyResult)

    /**
     * A Success with a null URL still leads to AwaitingUserChoice.
     */
    private fun mapPolicyResult(result: PrivacyPolicyResult): ViewChange = when (result) {
        is PrivacyPolicyResult.Success -> ViewChange.Initialize.Success(result.privacyPolicyUrl)
        PrivacyPolicyResult.Error      -> ViewChange.Initialize.Error
    }

    /**
     * If a second save arrives while one is pending, the earlier result is dropped, so the last
     * tracking value wins.
     */
    private fun performSaveChoice(save: Observable<ViewAction.SaveChoice>): Observable<ViewChange> =
            save.switchMapSingle(::saveChoice)

    private fun saveChoice(action: ViewAction.SaveChoice): Single<ViewChange> =
            actions.saveTracking(action.tracking).map(::toSaveChange)

    private fun toSaveChange(result: SaveResult): ViewChange = when (result) {
        SaveResult.Success -> ViewChange.SaveChoice.Success
        SaveResult.Error   -> ViewChange.SaveChoice.Error
    }

    /**
     * Pushes a signal into retryRelay, which navigationEvents turns into the error text.
     */
    private fun notifyError(action: ViewAction.ShowError) {
        retryRelay.accept(Unit)
    }

    /**
     * This must be declared before navigationEvents, which maps over it during construction.
     */
    private val retryRelay = ErrorHandler.create()

    private val privacyPolicyUrl = store.state.flatMapMaybeNullable(::toPrivacyPolicyUrl)

    private val isAwaitingChoice = store.state.map(::isAwaitingUserChoice)

    private val isInitializingFailed = store.state.map(::isInitializingFailedState)

    private val finishedSignal = store.state.flatMapMaybeNullable(::finishedOnly)

    /**
     * Each relay emission becomes the same resource-based error message, and the Unit value is
     * ignored.
     */
    private val navigationEvents = retryRelay.map { toNavigationEffect(Unit) }

    private fun isAwaitingUserChoice(state: PrimerState): Boolean = state is PrimerState.AwaitingUserChoice

    private fun isInitializingFailedState(state: PrimerState): Boolean = state is PrimerState.InitializingFailed

    private fun toPrivacyPolicyUrl(state: PrimerState): String? = state.privacyPolicyUrl

    /**
     * Returns Unit for Finished and null for every other state.
     */
    private fun finishedOnly(state: PrimerState): Unit? = if (state is PrimerState.Finished) Unit else null

    private fun toNavigationEffect(unit: Unit): UiText = UiText.fromResource(StringRes.errorMessage)
}
