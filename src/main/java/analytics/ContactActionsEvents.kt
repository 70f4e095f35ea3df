/*
 * Analytics events for the contact actions screen, each a singleton sent under its fixed name.
 */
package analytics

import app.tracking.events.AnalyticsEvent

/**
 * This is the only event in this file flagged with isScreenView.
 */
data object ContactActionsViewCreatedEvent : AnalyticsEvent("contact_actions_view_created", isScreenView = true)

data object ContactActionsBackPressedEvent : AnalyticsEvent("contact_actions_back_pressed")

/**
 * Copy text, copy number and copy link are logged as separate events.
 */
data object ContactActionsCopyTextEvent : AnalyticsEvent("contact_actions_copy_text")

data object ContactActionsEmailEvent : AnalyticsEvent("contact_actions_email")

data object ContactActionsDialEvent : AnalyticsEvent("contact_actions_dial")

data object ContactActionsSmsEvent : AnalyticsEvent("contact_actions_sms")

data object ContactActionsCopyNumberEvent : AnalyticsEvent("contact_actions_copy_number")

data object ContactActionsCopyLinkEvent : AnalyticsEvent("contact_actions_copy_link")

data object ContactActionsShowDialogEvent : AnalyticsEvent("contact_actions_show_dialog")
