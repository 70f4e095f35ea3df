package app.booking

import com.dormeria.lib.api.models.ApiOfferedSolution
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Where a ride stands in its booking flow. Checkout is the last step: idle, a payment running
 * elsewhere ([Checkout.Other]), or a ride that is ready to book, placed or cancelled.
 */
sealed interface RideStateRef {
    sealed interface Checkout : RideStateRef {
        val series: Series?

        data object Idle : Checkout {
            override val series: Series? get() = null
        }

        data object Other : Checkout {
            override val series: Series? get() = null
        }

        sealed interface Ride : Checkout {
            val selection: Selection
            val ride: RideInfo
            val payment: PaymentSelection

            data class Ready(
                override val selection: Selection,
                override val ride: RideInfo,
                override val payment: PaymentSelection,
                override val series: Series? = null,
            ) : Ride

            data class Placed(
                override val selection: Selection,
                override val ride: RideInfo,
                override val payment: PaymentSelection,
                override val series: Series? = null,
            ) : Ride

            data class Cancelled(
                override val selection: Selection,
                override val ride: RideInfo,
                override val payment: PaymentSelection,
                override val series: Series? = null,
            ) : Ride
        }
    }

    data class Selection(val rideId: String, val solutionId: String?)

    /** The offered ride: [deadline] is when the offer runs out, [solutions] what it offers. */
    data class RideInfo(
        val id: String,
        val version: Int,
        val status: RideStatus,
        val timeZone: ZoneId,
        val deadline: Instant? = null,
        val startTime: Instant,
        val solutions: List<ApiOfferedSolution> = emptyList(),
    )

    /** A series booked from this ride: the ride's own pickup ([origin]) and the planned dates. */
    data class Series(val origin: Origin, val plan: SeriesPlan?)

    data class Origin(val time: Instant?)

    data class SeriesPlan(val dates: List<LocalDate>)
}
