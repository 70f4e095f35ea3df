/*
 * Derives three button icon streams and one initial icon stream from the ride state held by a
 * Knot. Each mapper casts the state to RideEvent and returns an empty Optional for anything other
 * than ActiveRideState. For an active ride, the mapper chooses an icon from the
 * ProductSelectionContent subtype. Each stream maps knot.state through its own mapper and then
 * drops repeats, so subscribers see a value only when the chosen icon changes. The streams share
 * no state except knot.state.
 */
package app.announcement

import knot.Knot
import io.reactivex.rxjava3.core.Observable
import icons.InitialIcon
import icons.PrimaryConfirmedIcon
import icons.PrimaryLoadingIcon
import icons.PrimaryOfferedIcon
import icons.PrimarySelectedIcon
import icons.PrimaryUnavailableIcon
import icons.PrimaryUnknownIcon
import icons.SecondaryConfirmedIcon
import icons.SecondaryDefaultIcon
import icons.SecondaryOfferedIcon
import icons.SecondarySelectedIcon
import icons.SecondaryUnavailableIcon
import icons.SecondaryUnknownIcon
import icons.TertiaryConfirmedIcon
import icons.TertiaryLoadingIcon
import icons.TertiaryOfferedIcon
import icons.TertiarySelectedIcon
import icons.TertiaryUnavailableIcon
import icons.TertiaryUnknownIcon
import app.tracking.events.TransportIcon
import java.util.Optional
import ride.ProductSelectionContent
import ride.RideEvent
import optional.ofNullable as optionalOf

class StateStreamProvider(knot: Knot<RideEvent>) : RideStateTrackingDelegate {

    /**
     * Emits InitialIcon once and completes, wrapped with the optionalOf alias.
     */
    override fun initialState(): Observable<Optional<*>> {
        return Observable.just(optionalOf(InitialIcon))
    }

    /**
     * Loading followed by Failed maps to PrimaryLoadingIcon both times, so distinctUntilChanged
     * passes only the first.
     */
    override val primaryButton = knot.state.map(
            PrimaryStateMapper()
    ).distinctUntilChanged()

    override val secondaryButton = knot.state.map(
            SecondaryStateMapper()
    ).distinctUntilChanged()

    override val tertiaryButton = knot.state.map(
            TertiaryStateMapper()
    ).distinctUntilChanged()

    class PrimaryStateMapper : (Any) -> Optional<TransportIcon> {

        // The inner when is an expression with no else branch, so it must cover every content
        // subtype, and a new subtype needs a branch in all three mappers. Hidden gives null
        // instead of an icon, and Failed reuses the loading icon.
        override fun invoke(request: Any): Optional<TransportIcon> {
            return (request as RideEvent).let { rideState ->
                when (rideState) {
                    is RideEvent.ActiveRideState -> optionalOf(when (rideState.content) {
                        is ProductSelectionContent.Hidden -> null

                        is ProductSelectionContent.Loading -> PrimaryLoadingIcon
                        is ProductSelectionContent.Failed -> PrimaryLoadingIcon
                        is ProductSelectionContent.Unavailable -> PrimaryUnavailableIcon
                        is ProductSelectionContent.Selected -> PrimarySelectedIcon
                        is ProductSelectionContent.Confirmed -> PrimaryConfirmedIcon
                        is ProductSelectionContent.Offered -> PrimaryOfferedIcon
                        is ProductSelectionContent.Unknown -> PrimaryUnknownIcon
                    })

                    else -> Optional.empty()
                }
            }
        }
    }

    class SecondaryStateMapper : (Any) -> Optional<TransportIcon> {

        /**
         * Unlike the other two mappers, Hidden, Loading and Failed all give SecondaryDefaultIcon
         * here. So during an active ride this button always has an icon, and moving between those
         * three contents emits nothing new.
         */
        override fun invoke(request: Any): Optional<TransportIcon> {
            return (request as RideEvent).let { rideState ->
                when (rideState) {
                    is RideEvent.ActiveRideState -> optionalOf(when (rideState.content) {
                        is ProductSelectionContent.Hidden -> SecondaryDefaultIcon

                        is ProductSelectionContent.Loading -> SecondaryDefaultIcon
                        is ProductSelectionContent.Failed -> SecondaryDefaultIcon
                        is ProductSelectionContent.Unavailable -> SecondaryUnavailableIcon
                        is ProductSelectionContent.Selected -> SecondarySelectedIcon
                        is ProductSelectionContent.Confirmed -> SecondaryConfirmedIcon
                        is ProductSelectionContent.Offered -> SecondaryOfferedIcon
                        is ProductSelectionContent.Unknown -> SecondaryUnknownIcon
                    })

                    else -> Optional.empty()
                }
            }
        }
    }

    class TertiaryStateMapper : (Any) -> Optional<TransportIcon> {

        /**
         * Same shape as the primary mapper: Hidden gives null, and Loading and Failed share
         * TertiaryLoadingIcon.
         */
        override fun invoke(request: Any): Optional<TransportIcon> {
            return (request as RideEvent).let { rideState ->
                when (rideState) {
                    is RideEvent.ActiveRideState -> optionalOf(when (rideState.content) {
                        is ProductSelectionContent.Hidden -> null

                        is ProductSelectionContent.Loading -> TertiaryLoadingIcon
                        is ProductSelectionContent.Failed -> TertiaryLoadingIcon
                        is ProductSelectionContent.Unavailable -> TertiaryUnavailableIcon
                        is ProductSelectionContent.Selected -> TertiarySelectedIcon
                        is ProductSelectionContent.Confirmed -> TertiaryConfirmedIcon
                        is ProductSelectionContent.Offered -> TertiaryOfferedIcon
                        is ProductSelectionContent.Unknown -> TertiaryUnknownIcon
                    })

                    else -> Optional.empty()
                }
            }
        }
    }
}
