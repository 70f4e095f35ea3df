package model

/** How many passengers of each age group ride. */
data class RidePassengers(
    val adults: Int = 1,
    val children: Int = 0,
    val infants: Int = 0,
) {
    /** The counts a passenger editor opens with. */
    data class PassengerCounts(
        val adults: Int,
        val children: Int,
        val infants: Int,
    )
}
