package app.booking

import station.Station

/** The stations of the selected product. */
interface StationSource {
    suspend fun fetchStations(): List<Station>

    suspend operator fun invoke(): List<Station> = fetchStations()
}
