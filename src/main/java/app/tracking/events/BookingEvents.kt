/*
 * Declares analytics events for booking a ride: the booking-type choice, info banner, search
 * sheet, lounges, ride-options form, offers and payment sheet. It also declares the parameters
 * that tag a changed ride option. Every object named with Shown sets isScreenView; the rest are
 * plain events.
 */
package app.tracking.events

data object BookingTypeScreenShown : AnalyticsEvent("booking_type_screen_shown", isScreenView = true)
data object OptionOneSelected : AnalyticsEvent("booking_type_option_one_tap")
data object OptionTwoSelected : AnalyticsEvent("booking_type_option_two_tap")
data object InfoBannerShown : AnalyticsEvent("info_banner_shown", isScreenView = true)
data object SearchSheetShown : AnalyticsEvent("search_sheet_shown", isScreenView = true)
data object DepartureLoungeShown : AnalyticsEvent("departure_lounge_shown", isScreenView = true)
data object ArrivalLoungeShown : AnalyticsEvent("arrival_lounge_shown", isScreenView = true)
data object DepartureLoungeClicked : AnalyticsEvent("departure_lounge_tap")
data object ArrivalLoungeClicked : AnalyticsEvent("arrival_lounge_tap")
data object DepartureLoungeSearchClicked : AnalyticsEvent("departure_lounge_search_tap")
data object ArrivalLoungeSearchClicked : AnalyticsEvent("arrival_lounge_search_tap")
data object SylaVoShown : AnalyticsEvent("ride_options_shown", isScreenView = true)
data object OriginClicked : AnalyticsEvent("ride_options_origin_tap")
data object DestinationClicked : AnalyticsEvent("ride_options_destination_tap")
data object TimeClicked : AnalyticsEvent("ride_options_time_tap")
data object PassengersClicked : AnalyticsEvent("ride_options_passengers_tap")
data object ContinueClicked : AnalyticsEvent("ride_options_continue_tap")
data object RideOfferClicked : AnalyticsEvent("ride_offer_tap")
data object RideOffersDismissed : AnalyticsEvent("ride_offers_dismissed")
data object PaymentSheetDismissed : AnalyticsEvent("payment_sheet_dismissed")
data object PaymentSheetPaymentSelected : AnalyticsEvent("payment_sheet_payment_method_selected")

/** The events of the ride-options form's rows. */
object TrackingEvent {
    // Nested under TrackingEvent, so callers write TrackingEvent.RideOptionChanged. It has no
    // fixed parameters; the key and value are added per call.
    data object RideOptionChanged : AnalyticsEvent("ride_option_changed")
}

/**
 * Pair these with AnalyticsEventWithData. For example, RideOptionChanged with
 * OptionKeyParameter("passengers") and OptionValueParameter(2) logs ride_option_changed with
 * option_key and option_value.
 */
class OptionKeyParameter(key: String) : EventParameter("option_key", key)
class OptionValueParameter(value: Any?) : EventParameter("option_value", value)
