package drawer

import marketing.StreamMarketingMessagesAction

/**
 * The drawer entries that the user's product offers, and the state of the message inbox.
 */
data class Features(
    val payment: Boolean,
    val promos: Boolean,
    val referrals: Boolean,
    val support: Boolean,
    val myTickets: Boolean,
    val messageCenter: Boolean,
    val features: StreamMarketingMessagesAction.InboxState,
)
