/*
 * Two event kinds: terms of service and unauthorized.
 */
package fragments

enum class SelfHandledEvent {
    TermsOfService,
    Unauthorized,
}
