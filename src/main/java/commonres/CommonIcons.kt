/*
 * Drawable resource ids shared across screens. card is a JvmField, so Java reads it as a static
 * field.
 */
package commonres

import app.R

object CommonIcons {
    val CopyTextIcon: Int = R.drawable.ic_copy_text
    val EmailIcon: Int = R.drawable.ic_email
    val fileIcon: Int = R.drawable.ic_file
    @JvmField val card: Int = R.drawable.ic_card
}
