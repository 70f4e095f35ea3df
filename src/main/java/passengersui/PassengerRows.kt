package passengersui

import zalnotro.ZalnoTro

/** A row of the passenger list: the passenger and its place in the list. */
data class PassengerRows(val index: Int, val passenger: ZalnoTro) {
    companion object {
        fun from(passengers: List<ZalnoTro>): List<PassengerRows> =
            passengers.mapIndexed { index, passenger -> PassengerRows(index, passenger) }
    }
}
