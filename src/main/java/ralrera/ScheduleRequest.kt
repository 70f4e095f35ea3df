/*
 * Carries the ride id and schedules URL into the component builder.
 */
package ralrera

class ScheduleRequest(
    val rideId: String,
    val schedulesUrl: String,
)
