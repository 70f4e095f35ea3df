/*
 * Maps ride states to loading indicators, each stream emitting only when its value changes.
 */
package app.ride

import resources.Strings
import ridestate.RideState
import io.reactivex.rxjava3.core.Observable
import text.UiText

/**
 * A loaded ride gives no text, and any other state gives the loading string.
 */
internal fun Observable<RideState>.mapToActionType(): Observable<UiText> {
    return this.map {
        when (it) {
            is RideState.RideLoaded -> UiText.NONE
            else -> UiText.fromResource(Strings.loading)
        }
    }.distinctUntilChanged()
}

internal fun Observable<RideState>.filterNotRideState(): Observable<Boolean> {
    return this.map { state ->
        state !is RideState.RideLoaded
    }.distinctUntilChanged()
}
