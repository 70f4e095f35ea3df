package app.ride

import ridestate.RideStatus
import rides.RideState as ApiRideState

/** The ride screen's status of a ride response, at the instant it was received. */
object RideStatusMapper {
    fun map(rideWithTime: RideWithTime): RideStatus {
        val ride = rideWithTime.ride
        val assigned = ride.vehicle != null
        return when (ApiRideState.of(ride.state)) {
            ApiRideState.ACCEPTED, ApiRideState.SCHEDULED ->
                if (assigned) RideStatus.Assigned.Accepted else unassigned(rideWithTime)
            ApiRideState.APPROACHING -> RideStatus.Assigned.Approaching
            ApiRideState.ARRIVED -> RideStatus.Assigned.Arrived
            ApiRideState.PICKED_UP -> RideStatus.Assigned.PickedUp
            ApiRideState.COMPLETED -> RideStatus.Assigned.Completed
            ApiRideState.CANCELLED -> if (assigned) RideStatus.Assigned.Cancelled else RideStatus.Cancelled
            ApiRideState.DRAFT, ApiRideState.SEARCHING, ApiRideState.UNKNOWN -> unassigned(rideWithTime)
        }
    }

    /** Unassigned, or expired once the latest pick-up time has passed without a vehicle. */
    private fun unassigned(rideWithTime: RideWithTime): RideStatus {
        val pickup = rideWithTime.ride.pickup
        val latestPickup = pickup?.timeWindowEnd ?: pickup?.time
        return if (latestPickup != null && latestPickup.isBefore(rideWithTime.now)) RideStatus.Expired else RideStatus.Unassigned
    }
}
