/*
 * Notification categories, each with the key that NotificationSettings puts in its update request.
 */
package notification.model

enum class NotificationName(val key: String) {
    RIDE("ride"),
    BOOKING("booking"),
    BOOKING_BY_OPERATOR("booking_by_operator"),
    PAYMENT("payment"),
    REFERRAL("referral"),
}
