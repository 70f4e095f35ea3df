/*
 * Pairs a rating criterion with an integer rating value.
 */
package rating

data class SendTrackEvent(val criteria: RatingCriteria, val rating: Int)
