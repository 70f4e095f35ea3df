/*
 * Analytics events for the new-terms screen: a screen view on opening, then taps on accept and on
 * each of three links.
 */
package tracking

import app.tracking.events.AnalyticsEvent

data object ScreenOpenedTracking : AnalyticsEvent("new_terms_screen_opened", isScreenView = true)

data object AcceptTermsTracking : AnalyticsEvent("new_terms_accept_tap")

data object FirstLinkTracking : AnalyticsEvent("new_terms_first_link_tap")

data object SecondLinkTracking : AnalyticsEvent("new_terms_second_link_tap")

data object ThirdLinkTracking : AnalyticsEvent("new_terms_third_link_tap")
