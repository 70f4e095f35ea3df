/*
 * Treats an option as empty without details, or with a blank subtitle and no target.
 */
package optionmodel

import options.Option

object LinkUtils {
    fun isEmpty(option: Option): Boolean =
        option.details?.let { it.subtitle.isNullOrBlank() && it.target == null } ?: true
}
