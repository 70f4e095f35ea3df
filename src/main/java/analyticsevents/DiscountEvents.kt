/*
 * Analytics events for taps on the personal discount screen: an item, the buy button and date
 * selection.
 */
package analyticsevents

import app.tracking.events.AnalyticsEvent

data object DiscountItemClickEvent : AnalyticsEvent("personal_discount_item_tap")

data object SecondaryButtonClickEvent : AnalyticsEvent("personal_discount_buy_tap")

data object SelectDateClickEvent : AnalyticsEvent("personal_discount_select_date_tap")
