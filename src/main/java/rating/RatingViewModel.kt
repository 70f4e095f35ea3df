/*
 * Drives a trip rating screen through a knot store that starts in Initial until the criteria fetch
 * ends, is Loaded while the user edits ratings and a comment, and is Submitted while a submission
 * runs. Public calls only feed actions into the store, and reduceChange picks the next state and
 * any store event for the current state. setupActions either turns a ShowRatings event into a
 * submit call through performSubmit or forwards other events into the events subject. The exposed
 * observables read the store state or that subject, filtered by type, and a skipped submission
 * puts the screen back into editing.
 */
package rating

import de.halfbit.knot3.ActionsBuilder
import de.halfbit.knot3.Effect
import de.halfbit.knot3.EventsBuilder
import de.halfbit.knot3.KnotBuilder
import de.halfbit.knot3.KnotBuilder.ChangesBuilder
import de.halfbit.knot3.StateBuilder
import de.halfbit.knot3.knot
import flow.bindSuspendSource
import flow.logKnotEvents
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import logging.LogLevel
import logging.Logger
import com.dormeria.lib.ride.models.RatingArgs
import app.util3.flatMapMaybeNullable
import resources.R
import text.UiText
import tracking.AutonomousFeelingOfSecurityRatingIconTap
import tracking.AutonomousHappinessRatingIconTap
import tracking.DriverRatingIconTap
import app.tracking.events.RatingOverallIconTap
import app.tracking.events.RatingPunctualityIconTap
import app.tracking.events.RatingServiceIconTap
import app.tracking.events.TransportIcon
import tracking.VehicleCleanlinessRatingIconTap
import tracking.VehicleRatingIconTap
import tracking.WaitingTimeRatingIconTap
import kotlin.math.roundToInt

/**
 * View model of the rating screen: loads the rating criteria, keeps the given ratings and the
 * comment, and submits them.
 */
internal class RatingViewModel(
    private val getRatingCriteriaAction: RatingRepository,
    private val submitRatingAction: PaymentViewModel,
    private val args: RatingArgs,
) : RatingViewModelBase() {

    /**
     * Carries one-off notifications (CloseScreen, TripMessage, SendTrackEvent); a PublishSubject
     * keeps no value, so subscribers see only items emitted after they subscribe.
     */
    private val events = PublishSubject.create<Any>()
    /**
     * Every public method below only feeds an action into store.change, and the reducer decides
     * what that action means for the current state.
     */
    private val store = knot<RatingState, RatingAction, RatingEvent>(::setupStore)

    init {
        disposables += store
    }

    override fun submit() = store.change.accept(RatingAction.Submit)

    override fun updateComment(comment: String) = store.change.accept(RatingAction.Comment(comment))

    /**
     * Rounds to the nearest whole star and clamps into 1..5: 3.6 becomes 4, and 0.2 rounds to 0
     * and is then raised to 1, so a Rate action never carries 0.
     */
    override fun rateCriterion(criteria: AccountEvent, rating: Float) =
        store.change.accept(RatingAction.Rate(criteria, rating.roundToInt().coerceIn(1, 5)))

    /**
     * In Loaded this clears the ratings and submits them; in Initial it submits an empty list.
     */
    override fun reset() = store.change.accept(RatingAction.Reset)

    override val criteriaEvents: Observable<CloseResult> = events.ofType(CloseScreen::class.java).map(::mapCriteria)
    override val tripEvents: Observable<UiText?> = events.ofType(TripMessage::class.java).map { it.message }
    /**
     * True while the screen can be edited and false in Submitted; distinctUntilChanged drops the
     * repeats caused by every other state change.
     */
    override val ratingState: Observable<Boolean> =
        store.state.map { it !is RatingState.Submitted }.distinctUntilChanged()
    /**
     * Only Editing states reach the UI, and each bar is enabled only when that state is Loaded, so
     * any other Editing state shows the bars disabled.
     */
    override val criteriaList: Observable<List<RatingBarData>> =
        store.state
            .ofType(RatingState.Editing::class.java)
            .map { editingState -> editingState.criteria.map { it.copy(enabled = editingState is RatingState.Loaded) } }
            .distinctUntilChanged()
    /**
     * Turns each tracked rating into its tracking event through RatingValueMapper, which gives
     * null for ratings outside 1..5; equal events in a row are dropped.
     */
    override val selectedCriterion: Observable<TransportIcon> =
        events.ofType(SendTrackEvent::class.java).flatMapMaybeNullable(RatingValueMapper()).distinctUntilChanged()

    /**
     * Logs the store's events under the tag Ratings, then configures state, events, changes and
     * actions.
     */
    private fun setupStore(builder: KnotBuilder<RatingState, RatingAction, RatingEvent>) {
        logKnotEvents(builder, "Ratings")
        builder.state(::setupState)
        builder.events(::setupEvents)
        builder.changes(::setupChanges)
        builder.actions(::setupActions)
    }

    private fun setupState(builder: StateBuilder<RatingState>) {
        builder.initial = RatingState.Initial
    }

    private fun setupEvents(builder: EventsBuilder<RatingAction>) {
        // Fetches the criteria for args.tripId and turns the outcome into a RatingsLoaded or
        // LoadFailed action for the reducer.
        builder.bindSuspendSource {
            when (val outcome = getRatingCriteriaAction.fetchRatings(args.tripId)) {
                is RatingRepository.FetchResult.Success -> RatingsLoaded(outcome.ratings)
                is RatingRepository.FetchResult.Error -> LoadFailed(outcome.errorMessage)
            }
        }
    }

    private fun setupActions(builder: ActionsBuilder<RatingAction, RatingEvent>) {
        // Each ShowRatings event runs a submission through performSubmit, and the action it
        // returns goes back into the reducer.
        builder.perform<RatingEvent.ShowRatings>(PerformMapper(::performSubmit))
        // The remaining events leave the store as items on the events subject, and each of the
        // public observables reads one kind.
        builder.watch<RatingEvent.CloseEvent>(::dispatchSelectCriterion)
        builder.watch<RatingEvent.ShowError>(::dispatchTrip)
        builder.watch<RatingEvent.SendTrackEvent>(::dispatchRating)
    }

    private fun dispatchSelectCriterion(action: RatingEvent.CloseEvent) {
        events.onNext(CloseScreen(action.showPlayStoreReview))
    }

    private fun dispatchTrip(action: RatingEvent.ShowError) {
        events.onNext(TripMessage(action.errorMessage))
    }

    private fun dispatchRating(action: RatingEvent.SendTrackEvent) {
        events.onNext(SendTrackEvent(action.criteria, action.rating))
    }

    /**
     * flatMapLatest cancels a submission still running when a newer ShowRatings arrives, so only
     * the latest one can produce a result action.
     */
    private fun performSubmit(actions: Flow<RatingEvent.ShowRatings>): Flow<RatingAction> {
        return actions.flatMapLatest { action ->
            if (Logger.isEnabled(LogLevel.DEBUG)) Logger.debug(actions, "Submitting review")
            // Averages only ratings above 0: ratings 0, 4 and 5 give (4 + 5) / 2 = 4.5, while all
            // zeros leave an empty list whose average is NaN; isRated turns that number into the
            // close result.
            val anyRated = CloseResult(
                isRated(
                    action.ratings
                        .map { it.rating }
                        .filter { criterionRating -> criterionRating > 0 }
                        .average(),
                ),
            )
            // Suspends until the submission finishes; the average above comes from the same
            // ratings sent here.
            val result = submitRatingAction.submit(args.tripId, args.pageNumber, action.ratings, action.message)
            // Success and Failure both end with SubmitCompleted and the computed result; Skipped
            // sends SubmitSkipped, which the reducer turns back into Loaded so the user can edit
            // again.
            flowOf(
                when (result) {
                    is PaymentViewModel.SubmitResult.Success,
                    is PaymentViewModel.SubmitResult.Failure -> RatingAction.Submit.SubmitCompleted(anyRated)
                    PaymentViewModel.SubmitResult.Skipped -> RatingAction.Submit.SubmitSkipped
                },
            )
        }
    }

    private fun setupChanges(builder: ChangesBuilder<RatingState, RatingAction, RatingEvent>) {
        // Inside reduce, this is the current state, passed on to reduceChange together with the
        // action.
        builder.reduce { action -> builder.reduceChange(this, action) }
    }

    private fun ChangesBuilder<RatingState, RatingAction, RatingEvent>.reduceChange(
        state: RatingState,
        action: RatingAction,
    ): Effect<RatingState, RatingEvent> {
        // A failed load still moves to Loaded, with no criteria, and shows its message or the
        // generic error text; Submit or Reset before loading submits an empty list. Submitted
        // ignores every action except the two submit results, so ratings, comments and repeated
        // submits do nothing while a submission runs.
        return when (state) {
            is RatingState.Initial -> when (action) {
                is RatingsLoaded -> RatingState.Loaded(action.ratings).only
                is LoadFailed -> RatingState.Loaded(emptyList()) +
                    RatingEvent.ShowError(action.errorMessage ?: UiText.fromResource(R.string.error_generic))
                is RatingAction.Submit,
                is RatingAction.Reset ->
                    RatingState.Submitted(emptyList(), null) + RatingEvent.ShowRatings(emptyList(), null)
                else -> state.unexpected(action)
            }
            is RatingState.Loaded -> when (action) {
                is RatingAction.Rate ->
                    state
                        .copy(criteria = state.criteria.map { if (it.criteria == action.criteria) it.copy(rating = action.rating) else it })
                        .only + RatingEvent.SendTrackEvent(action.criteria, action.rating)
                is RatingAction.Comment -> state.copy(comment = action.comment).only
                is RatingAction.Submit ->
                    RatingState
                        .Submitted(state.criteria, state.comment) + RatingEvent.ShowRatings(state.criteria, state.comment)
                // Reset also submits: the criteria go through clearRatings and are sent with no
                // comment, moving to Submitted like a normal submit.
                RatingAction.Reset ->
                    state.criteria
                        .clearRatings()
                        .let { clearedState -> RatingState.Submitted(clearedState, null).only + RatingEvent.ShowRatings(clearedState, null) }
                else -> state.unexpected(action)
            }
            is RatingState.Submitted -> when (action) {
                is RatingAction.Submit.SubmitCompleted -> state.only + RatingEvent.CloseEvent(action.hasRating)
                is RatingAction.Submit.SubmitSkipped -> RatingState.Loaded(state.criteria, comment = state.comment).only
                else -> state.only
            }
        }
    }

    /**
     * Reads the close result stored in the CloseScreen item.
     */
    private fun mapCriteria(action: CloseScreen): CloseResult = action.showPlayStoreRating

    /** Runs a Flow based action transformation on the Rx action stream of the store. */
    private class PerformMapper(
        private val function: Function1<Flow<RatingEvent.ShowRatings>, Flow<RatingAction>>,
    ) : Function1<Observable<RatingEvent.ShowRatings>, Observable<RatingAction>> {

        /**
         * Bridges the store's Rx stream into a Flow and back; Dispatchers.Unconfined runs the Flow
         * work on whichever thread it resumes on, without a thread switch.
         */
        override fun invoke(performer: Observable<RatingEvent.ShowRatings>): Observable<RatingAction> {
            return function(performer.asFlow())
                .asObservable(Dispatchers.Unconfined)
        }
    }

    /** Maps a rating from 1 to 5 to its tracking event; any other rating gives no event. */
    private class RatingValueMapper : Function1<Any, TransportIcon?> {

        override fun invoke(input: Any): TransportIcon? {
            // Casts without checking; selectedCriterion only hands this mapper items already
            // filtered to SendTrackEvent.
            val action = input as SendTrackEvent
            // Ratings outside 1..5, such as 0 or 6, give no event.
            if (action.rating !in 1..5) return null
            // The when has no else branch, so it must name every AccountEvent value, and a new
            // criterion needs its own branch here.
            return when (action.criteria) {
                AccountEvent.DRIVER_RATING -> DriverRatingIconTap(action.rating)
                AccountEvent.VEHICLE_RATING -> VehicleRatingIconTap(action.rating)
                AccountEvent.RIDE_RATING -> RatingOverallIconTap(action.rating)
                AccountEvent.SERVICE_RATING -> RatingServiceIconTap(action.rating)
                AccountEvent.PUNCTUALITY_RATING -> RatingPunctualityIconTap(action.rating)
                AccountEvent.WAITING_TIME_RATING -> WaitingTimeRatingIconTap(action.rating)
                AccountEvent.VEHICLE_CLEANLINESS_RATING -> VehicleCleanlinessRatingIconTap(action.rating)
                AccountEvent.AUTONOMOUS_HAPPINESS_RATING -> AutonomousHappinessRatingIconTap(action.rating)
                AccountEvent.AUTONOMOUS_FEELING_OF_SECURITY_RATING -> AutonomousFeelingOfSecurityRatingIconTap(action.rating)
            }
        }
    }

    /**
     * Three outcomes: success, failure without detail, and error with an optional message.
     */
    sealed class SubmitResult {
        data object Success : SubmitResult()

        data object Failed : SubmitResult()

        data class Error(val message: UiText?) : SubmitResult()
    }
}
