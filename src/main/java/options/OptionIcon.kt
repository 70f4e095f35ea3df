/*
 * Each field holds a string resource id from strings.R as a plain Int, so screens can pass it
 * wherever an Int id is expected.
 */
package options

import strings.R

object OptionIcon {
    val cancel: Int = R.string.return_trip
    val cancelled: Int = R.string.cancelled
    val openUrl: Int = R.string.open_url
    val rebook: Int = R.string.rebook
    val receipt: Int = R.string.receipt
    val report: Int = R.string.report
    val rideDetails: Int = R.string.ride_details
    val seriesDateRange: Int = R.string.series_date_range
    val seriesDetails: Int = R.string.series_details
    val seriesRideCount: Int = R.string.series_ride_count
    val sharedRide: Int = R.string.shared_ride
    val tickets: Int = R.string.tickets
}
