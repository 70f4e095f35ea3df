/*
 * Holds string resource ids for location labels and an icon description.
 */
package locations

import strings.R

object LocationStrings {
    val activeLabel: Int = R.string.active_label
    val inactiveLabel: Int = R.string.inactive_label
    val leadingIconDescription: Int = R.string.leading_icon_description
}
