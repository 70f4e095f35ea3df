/*
 * Maps the add and edit actions to their string resource ids.
 */
package discount

import strings.R

object DiscountItem {
    val ADD: Int = R.string.add
    val EDIT: Int = R.string.edit
}
