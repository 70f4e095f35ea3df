/*
 * Four string resource ids from the strings module, exposed as Int properties so other modules can
 * share them.
 */
package shared

import strings.R

object SharedStrings {
    val cancel: Int = R.string.cancel
    val confirm: Int = R.string.confirm
    val newsletterTitleArg: Int = R.string.newsletter_title_arg
    val payment_method_dialog_title: Int = R.string.payment_method_dialog_title
}
