/*
 * Enumerates SMS, EMAIL and UNSUPPORTED as notification actions.
 */
package notification

enum class Action {
    SMS,
    EMAIL,
    UNSUPPORTED,
}
