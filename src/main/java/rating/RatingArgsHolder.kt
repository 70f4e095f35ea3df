/*
 * Wraps a RatingArgs value in a single-field holder class.
 */
package rating

import com.dormeria.lib.ride.models.RatingArgs

class RatingArgsHolder(val args: RatingArgs)
