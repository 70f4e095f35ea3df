@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package com.dormeria.lib.compose.modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.Autofill
import androidx.compose.ui.autofill.AutofillNode

/**
 * Attaches autofill to this modifier chain; with a null Autofill, bounds are still tracked but
 * focus changes do nothing.
 */
public fun Modifier.autofill(
    autofill: Autofill?,
    autofillNode: AutofillNode,
): Modifier = this.then(AutofillModifierElement(autofill, autofillNode))
