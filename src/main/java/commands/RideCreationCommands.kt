package commands

/** Cancel the offered order [orderId] of the ride inquiry [requestId]. */
data class CancelOrderAction(val requestId: String?, val orderId: String)

/** Leave the ride creation: there is no step to go back to. */
data object LeaveAction
