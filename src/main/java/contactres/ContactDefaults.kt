/*
 * String resource ids for the support email's body and message.
 */
package contactres

import strings.R

object ContactDefaults {
    val EmailBody: Int = R.string.email_body
    val EmailMessage: Int = R.string.email_message
}
