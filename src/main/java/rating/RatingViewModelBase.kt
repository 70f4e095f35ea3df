/*
 * Declares the rating screen's inputs and Rx outputs for a subclass to supply, and adapts them for
 * coroutine callers. Each Flow property converts its Observable with asFlow, while finish and
 * setRating forward to submit and rateCriterion.
 */
package rating

import app.tracking.events.TransportIcon
import base.BaseViewModel
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import text.UiText

internal abstract class RatingViewModelBase : BaseViewModel() {
    abstract fun submit()

    abstract fun updateComment(comment: String)

    abstract fun rateCriterion(criteria: AccountEvent, rating: Float)

    abstract fun reset()

    abstract val criteriaEvents: Observable<CloseResult>
    abstract val tripEvents: Observable<UiText?>
    abstract val ratingState: Observable<Boolean>
    abstract val criteriaList: Observable<List<RatingBarData>>
    abstract val selectedCriterion: Observable<TransportIcon>

    /**
     * These are getters, so each read builds a new Flow, and each collection subscribes to the
     * Observable anew.
     */
    val reviewState: Flow<ReviewState> get() = criteriaEvents.asFlow()
    val controlsVisible: Flow<Boolean> get() = ratingState.asFlow()
    val items: Flow<List<RatingBarData>> get() = criteriaList.asFlow()
    /**
     * ofType drops null messages, so only non-null errors reach collectors.
     */
    val errors: Flow<UiText> get() = tripEvents.ofType(UiText::class.java).asFlow()

    fun finish() = submit()

    fun setRating(criteria: RatingCriteria, rating: Float) = rateCriterion(criteria, rating)
}
