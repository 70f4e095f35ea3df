package rating

import navigation.RatingArgs

/**
 * Holds the given RatingArgs, and args cannot be reassigned afterwards.
 */
class RatingArgsHolder(val args: RatingArgs)
