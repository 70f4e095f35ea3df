/*
 * One rating bar: its criteria, the chosen star value and whether it can be changed.
 */
package rating

data class RatingBarData(
    val criteria: RatingCriteria,
    val rating: Int,
    val enabled: Boolean,
)
