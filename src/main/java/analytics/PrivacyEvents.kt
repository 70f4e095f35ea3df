/*
 * Analytics events for the privacy settings switches, with one pair per setting: receipt,
 * newsletter and tracking, each with an on and an off event.
 */
package analytics

import app.tracking.events.AnalyticsEvent

data object AnalyticsEventReceiptEnabled : AnalyticsEvent("privacy_settings_receipt_on")

data object AnalyticsEventReceiptDisabled : AnalyticsEvent("privacy_settings_receipt_off")

data object AnalyticsEventNewsletterEnabled : AnalyticsEvent("privacy_settings_newsletter_on")

data object AnalyticsEventNewsletterDisabled : AnalyticsEvent("privacy_settings_newsletter_off")

data object AnalyticsEventTrackingEnabled : AnalyticsEvent("privacy_settings_tracking_on")

data object AnalyticsEventTrackingDisabled : AnalyticsEvent("privacy_settings_tracking_off")
