/*
 * The drawer's message center item: Hidden, or Visible with whether it has unread items.
 */
package com.dormeria.ui.screens.main

sealed interface MessageCenterState {
    data object Hidden : MessageCenterState

    data class Visible(private val unread: Boolean) : MessageCenterState {
        fun hasUnread(): Boolean = unread
    }
}
