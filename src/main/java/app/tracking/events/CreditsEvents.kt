/*
 * Declares the credits screen's two tap events; neither is a screen view.
 */
package app.tracking.events

data object CreditPackageSelected : AnalyticsEvent("credits_package_tap")

data object AddCardTapped : AnalyticsEvent("credits_primary_action_tap")
