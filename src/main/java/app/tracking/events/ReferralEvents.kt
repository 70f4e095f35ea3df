/*
 * Declares the referrals screen's events: a screen view on opening, then the back, redeem and two
 * share taps.
 */
package app.tracking.events

data object ReferralsScreenOpened : AnalyticsEvent("referrals_screen_opened", isScreenView = true)

data object ReferralsBackClicked : AnalyticsEvent("referrals_back_clicked")

data object ReferralsRedeemClicked : AnalyticsEvent("referrals_redeem_clicked")

data object ReferralsShareAppClicked : AnalyticsEvent("referrals_share_app_clicked")

data object ReferralsShareCodeClicked : AnalyticsEvent("referrals_share_code_clicked")
