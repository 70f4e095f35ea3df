/*
 * Drawable resource ids of the help icons: phone, message, content and calendar.
 */
package contactres

import app.R

object HelpIcons {
    val Phone: Int = R.drawable.ic_phone
    val Message: Int = R.drawable.ic_message
    val Content: Int = R.drawable.ic_content
    val Calendar: Int = R.drawable.ic_calendar
}
