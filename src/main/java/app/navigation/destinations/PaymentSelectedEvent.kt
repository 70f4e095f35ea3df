package app.navigation.destinations

import navigation.Destination
import ride.models.Station

/** The details of [station] on the ride [rideId], titled [subtitle], with its public transport schedules when [showSchedules]. */
data class PaymentSelectedEvent(val station: Station, val subtitle: String, val rideId: String, val showSchedules: Boolean) : Destination
