/*
 * String resource ids for the marketing action, marketing title and placeholder title, held in one
 * object.
 */
package app.messagecenter

import strings.R

object EmailValidator {
    val marketingAction: Int = R.string.marketing_action
    val marketingTitle: Int = R.string.marketing_title
    val placeholderTitle: Int = R.string.placeholder_title
}
