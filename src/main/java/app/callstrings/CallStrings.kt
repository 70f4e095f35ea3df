/*
 * Holds the call-requested string resource ID as an Int.
 */
package app.callstrings

import strings.R

object CallStrings {
    val callRequested: Int = R.string.call_requested
}
