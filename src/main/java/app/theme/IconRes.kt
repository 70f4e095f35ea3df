package app.theme

import app.R

/**
 * Icon drawable ids of the design-system previews.
 */
object IconRes {
    val dialogIcon = R.drawable.ic_info
    val topAppBarAction = R.drawable.ic_more
}
