package app.announcement

import address.format.AddressFormatter
import app.di2.DateFormatter
import app.di3.StringResources
import app.map.CancelRide
import app.payment2.MoneyFormatter
import app.tracking.events.AnalyticsEvent
import app.tracking.events.RideOffersDismissed
import flow.Feature
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import knot.Knot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import ride.ProductSelectionContent
import ride.RideEvent
import ride.RideRequest
import text.UiText

/** The offers list: the solutions offered for the created ride, the tap on one, and the cancel. */
interface OfferViewModel {
    val state: Flow<RideSearchState>

    fun onOfferClicked(solutionId: String)

    fun onCancelClicked()

    /** The analytics events of the list being dismissed while it is shown. */
    fun dismissEvents(): Observable<AnalyticsEvent>
}

/**
 * The graph's ProviderList slot: the created ride's step ([ProductSelectionContent.OfferedState]) while the live ride
 * brings the solutions offered for it. The one chosen goes on to the ride's checkout; cancel cancels the ride's
 * creation ([CancelRide]), and the list shows [RideSearchState.Cancelling] until the ride's state answers.
 */
class OfferList(
    private val knot: Knot<RideEvent>,
    private val addressFormatter: AddressFormatter,
    private val moneyFormatter: MoneyFormatter,
    private val dateFormatter: DateFormatter,
) : OfferViewModel, Feature<RideEvent> {

    private val cancelClicks = PublishSubject.create<Unit>()

    override val state: Flow<RideSearchState> = knot.state
        .switchMap { ride ->
            when (val step = (ride as? RideEvent.ActiveRideState)?.content) {
                is ProductSelectionContent.OfferedState ->
                    Observable.just(step.toSearchState()).concatWith(cancelClicks.take(1).map { RideSearchState.Cancelling })
                else -> Observable.empty()
            }
        }
        .distinctUntilChanged()
        .asFlow()

    override fun attach(knot: Knot<RideEvent>) = knot.registerPrime<Any, Any> {
        changes {
            reduce<Choice> { change ->
                val active = this as? RideEvent.ActiveRideState ?: return@reduce only
                val step = active.content as? ProductSelectionContent.OfferedState.Solutions ?: return@reduce only
                when (change) {
                    is Choice.Offer -> active.copy(
                        content = ProductSelectionContent.Loaded.Ready(
                            RideRequest(step.rideId, step.product, change.solutionId), step.ride,
                            route = step.endpoints.route, series = step.endpoints.series,
                        ),
                    ).only
                    Choice.Cancel -> active + CancelRide(checkNotNull(step.rideId), step.ride.version)
                }
            }
        }
    }

    override fun onOfferClicked(solutionId: String) = knot.change.accept(Choice.Offer(solutionId))

    override fun onCancelClicked() {
        cancelClicks.onNext(Unit)
        knot.change.accept(Choice.Cancel)
    }

    override fun dismissEvents(): Observable<AnalyticsEvent> = cancelClicks.map { RideOffersDismissed }

    /** The solutions once the live ride brings them; before, the search, which can't be cancelled yet. */
    private fun ProductSelectionContent.OfferedState.toSearchState(): RideSearchState = when (this) {
        is ProductSelectionContent.OfferedState.Solutions ->
            toSolutionsModel(this, addressFormatter, moneyFormatter, dateFormatter, product.zoneId)
        else -> RideSearchState.Loading(UiText.fromResource(StringResources.rideOffersLoading), false)
    }

    private sealed interface Choice {
        data class Offer(val solutionId: String) : Choice

        data object Cancel : Choice
    }
}
