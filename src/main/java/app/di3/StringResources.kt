/*
 * Maps string resource ids from the generated R class to named properties, so other code refers to
 * texts through this object. Each value is only an id; it is turned into text against a context,
 * and so in that context's locale, when it is read through resources. Property names mix casing
 * styles and must be kept as they stand, because callers use the exact names.
 */
package app.di3

object StringResources {
    val arrival_lounge: Int = R.string.arrival_lounge
    val ARRIVAL_TIME: Int = R.string.arrival_time
    val booking_type_title: Int = R.string.booking_type_title
    /**
     * The arrival, departure and now labels are separate ids, so each is translated and chosen on
     * its own.
     */
    val bookingTimeArrival: Int = R.string.booking_time_arrival
    val bookingTimeDeparture: Int = R.string.booking_time_departure
    val bookingTimeNow: Int = R.string.booking_time_now
    val confirmLabel: Int = R.string.confirm_label
    val departure_lounge: Int = R.string.departure_lounge
    val DEPARTURE_TIME: Int = R.string.departure_time
    val DURATION_MINUTES: Int = R.string.duration_minutes
    val FROM_TO: Int = R.string.from_to
    val info_banner_title: Int = R.string.info_banner_title
    val map_header_title: Int = R.string.map_header_title
    val NO_CONNECTIONS: Int = R.string.no_connections
    val no_product_selected: Int = R.string.no_product_selected
    val paymentPendingHint: Int = R.string.payment_pending_hint
    val personalUseFare: Int = R.string.personal_use_fare
    val product_change_title: Int = R.string.product_change_title
    val product_selection_confirm: Int = R.string.product_selection_confirm
    val product_selection_title: Int = R.string.product_selection_title
    val rejectLabel: Int = R.string.reject_label
    val rideOffersLoading: Int = R.string.ride_offers_loading
    val reminderMessage: Int = R.string.reminder_message
    val reminderTitle: Int = R.string.reminder_title
    val rideDuration: Int = R.string.ride_duration
    val rideSeriesRideCount: Int = R.string.ride_series_ride_count
    val rideSeriesTitle: Int = R.string.ride_series_title
    val sylaVoTitle: Int = R.string.syla_vo_title
    val ticketReminderNo: Int = R.string.ticket_reminder_no
    val ticketReminderYes: Int = R.string.ticket_reminder_yes
    val vehicleList: Int = R.string.vehicle_list
    val voucherNotificationSubtitle: Int = R.string.voucher_notification_subtitle
    val voucherNotificationTitle: Int = R.string.voucher_notification_title
}
