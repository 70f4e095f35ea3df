/*
 * Analytics events of the SEPA list: its screen view, and taps on back, add, an item and the
 * mandate. It also covers the delete dialog's confirm and cancel, and the options sheet being
 * shown or cancelled.
 */
package events

import app.tracking.events.AnalyticsEvent

data object SepaListShown : AnalyticsEvent("sepa_list", isScreenView = true)

data object SepaListBackClicked : AnalyticsEvent("sepa_list_back_tap")

data object SepaAddClicked : AnalyticsEvent("sepa_list_add_tap")

data object SepaItemClicked : AnalyticsEvent("sepa_list_item_tap")

data object SepaDeleteConfirmed : AnalyticsEvent("sepa_list_delete_confirm_tap")

data object SepaDeleteCancelled : AnalyticsEvent("sepa_list_delete_cancel_tap")

data object SepaMandateRequested : AnalyticsEvent("sepa_list_mandate_tap")

data object SepaOptionsShown : AnalyticsEvent("sepa_list_options_shown")

data object SepaOptionsCancelled : AnalyticsEvent("sepa_list_options_cancel_tap")
