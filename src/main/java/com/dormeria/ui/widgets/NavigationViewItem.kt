/*
 * One menu entry; its two flags are mutable so the adapter updates them in place.
 */
package com.dormeria.ui.widgets

import navigation.NavigationItemId

internal data class NavigationViewItem(
    val id: NavigationItemId,
    val drawableRes: Int,
    val textRes: Int,
    var visible: Boolean = true,
    var notificationDot: Boolean = false,
)
