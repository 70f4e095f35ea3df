/*
 * Declares the PIN-code screen's and the phone-number editor's tap events, all plain events
 * without parameters.
 */
package app.tracking.events

data object EditPhoneNumberEvent : AnalyticsEvent("pin_code_edit_phone_number")

data object NotReceivedEvent : AnalyticsEvent("pin_code_not_received")

data object EditPhoneNumber : AnalyticsEvent("edit_phone_number_submit")

data object ClosePhoneEntry : AnalyticsEvent("edit_phone_number_cancel")
