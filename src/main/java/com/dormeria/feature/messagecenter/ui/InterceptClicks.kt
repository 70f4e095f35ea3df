package com.dormeria.feature.messagecenter.ui

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

fun Modifier.interceptClicks(enabled: Boolean, onClick: () -> Unit): Modifier =
    if (enabled) clickable(onClick = onClick) else this
