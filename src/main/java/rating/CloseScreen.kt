/*
 * Holds one ReviewState value, exposed as the showPlayStoreRating property.
 */
package rating

data class CloseScreen(val showPlayStoreRating: ReviewState)
