/*
 * Analytics events of the promo screen: its screen view, the back tap and a code entry.
 */
package events

import app.tracking.events.AnalyticsEvent

data object PromoScreenShownEvent : AnalyticsEvent("promo_screen_shown", isScreenView = true)

data object PromoBackClickEvent : AnalyticsEvent("promo_back_clicked")

data object PromoCodeEnteredEvent : AnalyticsEvent("promo_code_entered")
