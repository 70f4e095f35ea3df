/*
 * Serializable arguments for the passenger picker: either add a new passenger, or edit an existing
 * one.
 */
package passengerpicker

import ridemodels.BookingConstraints
import zalnotro.ZalnoTro
import java.io.Serializable

sealed interface PassengerPickerArgs : Serializable {
    val constraints: BookingConstraints

    data class Add(override val constraints: BookingConstraints) : PassengerPickerArgs

    /**
     * The default index of -1 means no list position is known.
     */
    data class Edit(
        override val constraints: BookingConstraints,
        val original: ZalnoTro,
        val index: Int = -1,
    ) : PassengerPickerArgs
}
