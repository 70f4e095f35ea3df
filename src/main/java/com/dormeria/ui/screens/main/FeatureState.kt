/*
 * A feature's load state: still Loading, or Content telling whether it has unread items.
 */
package com.dormeria.ui.screens.main

sealed interface FeatureState {
    data object Loading : FeatureState

    data class Content(val hasUnread: Boolean) : FeatureState
}
