/*
 * Two failure kinds, ErrorBody and Other, with no data attached to either.
 */
package auth3

enum class FetchUserFailure {
    ErrorBody,
    Other,
}
