/*
 * Declares the privacy-settings analytics events: one screen view, the back action, and opening
 * the policy, personal data and account deletion. It also covers retry and close on the data view.
 * All are singletons without parameters.
 */
package app.tracking.events

data object AnalyticsEventScreenViewed : AnalyticsEvent("privacy_settings_viewed", isScreenView = true)

data object AnalyticsEventPrivacyOpened : AnalyticsEvent("privacy_settings_back")

data object AnalyticsEventPrivacyPolicyOpened : AnalyticsEvent("privacy_settings_policy_opened")

data object AnalyticsEventPersonalDataOpened : AnalyticsEvent("privacy_settings_personal_data_opened")

data object AnalyticsEventDeleteAccountOpened : AnalyticsEvent("privacy_settings_delete_account_opened")

data object AnalyticsEventPrivacyDataRetry : AnalyticsEvent("privacy_settings_data_retry")

data object AnalyticsEventPrivacyDataClose : AnalyticsEvent("privacy_settings_data_close")
