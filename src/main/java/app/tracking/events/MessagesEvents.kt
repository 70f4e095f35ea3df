package app.tracking.events

data object MenuAccountConcessionApplyCtaTap : AnalyticsEvent("menu_account_concession_apply_cta_tap")

data object MenuAccountConcessionBackCtaTap : AnalyticsEvent("menu_account_concession_back_cta_tap")

data object ViewCreatedEvent : AnalyticsEvent("action_list_view_created", isScreenView = true)

data object FirstActionEvent : AnalyticsEvent("action_list_first_action")

data object SecondActionEvent : AnalyticsEvent("action_list_second_action")

data object BackPressedEvent : AnalyticsEvent("action_list_back_pressed")
