/*
 * One tappable help row: drawable icon, label string, optional value line and click handler.
 */
package help

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class ContactAction(
    @DrawableRes val icon: Int,
    @StringRes val labelRes: Int,
    val value: String? = null,
    val onClick: () -> Unit,
)

typealias ActionItem = ContactAction
