/*
 * Enumerates nine navigation item constants; NavigationItemId aliases this type.
 */
package menu

enum class NavigationItem {
    ACCOUNT,
    MESSAGE_CENTER,
    BOOKED_RIDES,
    PUBLIC_TRANSPORT_MY_TICKETS,
    PAYMENT,
    PROMOS,
    REFERRALS,
    LEGAL,
    SUPPORT,
}
