/*
 * Lists the two reasons a logout carries: user and unauthorized.
 */
package auth

enum class LogoutCause {
    USER,
    UNAUTHORIZED,
}
