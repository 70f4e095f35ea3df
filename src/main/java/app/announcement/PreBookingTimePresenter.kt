/*
 * Drives time selection for a ride through a Knot state machine. It exposes booking modes and a
 * not-confirmed flag derived from active ride states. UI callbacks push Changes whose reducers
 * move content from ProductDetails to Selecting and then update it there. A pre-booking click adds
 * an Action whose performer builds a picker config and feeds it back as a NavigateToPreBookingTime
 * change.
 */
package app.announcement

import app.booking.TimePickerConfigurator as OnboardingViewModel
import app.product.BookingProduct
import knot.Knot
import com.dormeria.lib.api.models.ApiProduct
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.ofType
import flow.Feature
import ride.ProductSelectionContent.ProductDetails
import ride.ProductSelectionContent.Selecting
import ride.RideEvent
import ride.RideEvent.ActiveRideState
import ride.SeriesMetaData as RideMetadata
import ride.TimePickerConfig
import timeselection.applyConfig
import timeselection.isConfirmed
import timeselection.mapToBookingTime

class PreBookingTimePresenter(private val knot: Knot<RideEvent>, private val configureTimePickerAction: OnboardingViewModel) : Feature<RideEvent>, TimeSelectionDelegate {

    /**
     * Maps the product's two flags to a mode. If neither flag is set, error throws inside map,
     * which ends the stream with an error. distinctUntilChanged drops repeats.
     */
    override val bookingModes = knot.state.ofType<ActiveRideState>().map { rideState ->
        when {
            rideState.product.run { adHocBookable && preBookable } -> BookingMode.AdHocAndPreBook
            rideState.product.run { !adHocBookable && preBookable } -> BookingMode.PreBookOnly
            rideState.product.run { adHocBookable && !preBookable } -> BookingMode.AdHocOnly
            else -> error("Unsupported time selection state: ${"adHocBookable: ${rideState.product.adHocBookable}, "}preBookable: ${rideState.product.preBookable}")
        }
    }.distinctUntilChanged()

    /**
     * Emits true while the content is not confirmed, and only when that value changes.
     */
    override val notConfirmed = knot.state.ofType<ActiveRideState>().map { rideState ->
        !rideState.content.isConfirmed
    }.distinctUntilChanged()

    /**
     * Builds the picker config from the action's product, current booking time and ride series. It
     * returns the config as a change, so the reducer applies it to the Selecting content.
     */
    private fun Observable<Action.NavigateToPreBookingTime>.performNavigateToPreBookingTime(): Observable<Change> = map { action ->

        val config = configureTimePickerAction.configure(action.product, action.currentBookingTime, action.rideSeries)
        Change.NavigateToPreBookingTime(config)

    }

    override fun onConfirmClicked() {
        // Confirms with BookingProduct.Unset; the reducer also clears selectedTime.
        knot.change.accept(Change.ConfirmTime(BookingProduct.Unset))
    }

    override fun onPreBookingClicked() {
        knot.change.accept(Change.PreBookingClicked)
    }

    /**
     * Registers on the knot passed in here, while the callbacks above push to the constructor's
     * knot.
     */
    override fun attach(knot: Knot<RideEvent>) {
        knot.registerPrime<Change, Action> {
            events {
                source {
                    // Fires on every state emission whose content is ProductDetails, building a
                    // config with no current time or series.
                    knot.state.ofType<ActiveRideState>().map { it.content }.ofType<ProductDetails>()
                        .map { Change.ProductChosen(configureTimePickerAction.configure(it.product, null, null)) }
                }
            }

            changes {
                // Only ProductDetails content becomes Selecting. Any other state stays as it is,
                // so a late ProductChosen does nothing.
                reduce<Change.ProductChosen> { change ->
                    if (this is ActiveRideState && content is ProductDetails) copy(content = Selecting(product, change.config)).only else only
                }

                // Requires Selecting content; anything else goes to unexpected.
                reduce<Change.ConfirmTime> { change ->
                    val state = this as? ActiveRideState ?: unexpected(change)
                    val content = state.content as? Selecting ?: unexpected(change)
                    state.copy(
                        content = content.copy(
                            bookingTime = change.bookingTime.mapToBookingTime(),
                            selectedTime = null
                        )
                    ).only
                }

                // Leaves the state unchanged and only attaches the navigation action. The location
                // value passed along may be null.
                reduce<Change.PreBookingClicked> { change ->
                    if (this is ActiveRideState && content is Selecting) {
                        this + Action.NavigateToPreBookingTime(product, content.location?.value, content.rideSeries)
                    } else {
                        unexpected(change)
                    }
                }

                // Reached only through the action above, so the content is expected to still be
                // Selecting.
                reduce<Change.NavigateToPreBookingTime> { change ->
                    if (this is ActiveRideState && content is Selecting) {
                        copy(content = content.applyConfig(change.config)).only
                    } else {
                        unexpected(change)
                    }
                }
            }

            actions {
                perform<Action.NavigateToPreBookingTime> { performNavigateToPreBookingTime() }
            }
        }
    }

    private sealed class Action {
        data class NavigateToPreBookingTime(val product: ApiProduct, val currentBookingTime: BookingProduct?, val rideSeries: RideMetadata?) : Action()
    }

    private sealed class Change {
        data class ConfirmTime(val bookingTime: BookingProduct) : Change()
        data object PreBookingClicked : Change()
        data class ProductChosen(val config: TimePickerConfig) : Change()
        data class NavigateToPreBookingTime(val config: TimePickerConfig) : Change()
    }
}
