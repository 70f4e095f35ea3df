/*
 * Declares the booked-rides screens' analytics events: actions on active and past rides, filters,
 * tickets, receipts and links. None of them passes isScreenView, so all log as plain events,
 * BookedRidesActiveScreen included.
 */
package app.tracking.events

/**
 * Only the event string is logged. Renaming an object changes nothing in the logs, while editing a
 * string changes what gets recorded.
 */
data object BookedRidesActiveSeriesBackTap : AnalyticsEvent("booked_rides_active_series_back_tap")

data object ActiveReceiptEvent : AnalyticsEvent("active_receipt")

data object ActiveRideDetailEvent : AnalyticsEvent("active_ride_detail")

data object ActiveTicketEvent : AnalyticsEvent("active_ticket")

data object BookedRidesActiveCancelCtaTap : AnalyticsEvent("booked_rides_active_cancel_cta_tap")

data object BookedRidesActiveCloseCtaTap : AnalyticsEvent("booked_rides_active_close_cta_tap")

data object BookedRidesActiveRebookCtaTap : AnalyticsEvent("booked_rides_active_rebook_cta_tap")

data object BookedRidesActiveReturnCtaTap : AnalyticsEvent("booked_rides_active_return_cta_tap")

data object BookedRidesActiveScreen : AnalyticsEvent("booked_rides_active_screen")

data object BookingTapEvent : AnalyticsEvent("booking_tap")

data object CancelPastEvent : AnalyticsEvent("cancel_past")

data object ChangeTicketPastEvent : AnalyticsEvent("change_ticket_past")

/**
 * The filter events cover open and select for the active list, and open, select and shown for the
 * past list. FilterFailedShownEvent carries neither an active nor a past prefix.
 */
data object FilterActiveOpenEvent : AnalyticsEvent("filter_active_open")

data object FilterActiveSelectEvent : AnalyticsEvent("filter_active_select")

data object FilterFailedShownEvent : AnalyticsEvent("filter_failed_shown")

data object FilterPastOpenEvent : AnalyticsEvent("filter_past_open")

data object FilterPastSelectEvent : AnalyticsEvent("filter_past_select")

data object FilterPastShownEvent : AnalyticsEvent("filter_past_shown")

data object OpenLinkEvent : AnalyticsEvent("open_link")

data object OpenTicketEvent : AnalyticsEvent("open_ticket")

data object PastReceiptEvent : AnalyticsEvent("past_receipt")

data object PastRideDetailEvent : AnalyticsEvent("past_ride_detail")

data object PastTicketEvent : AnalyticsEvent("past_ticket")

data object SharePastEvent : AnalyticsEvent("share_past")
