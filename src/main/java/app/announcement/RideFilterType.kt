package app.announcement

import app.di.CancellationNote

/** Actions of the screen's store that tell about the ride's cancellation: [Signal] carries the note to show. */
sealed class RideFilterType {
    data class Signal(val note: CancellationNote) : RideFilterType()
}
