/*
 * Carries an optional Autofill service and its AutofillNode into an AutofillModifierNode. Compose
 * compares each new element with the previous one through equals. When they differ, it calls
 * update to push both values into the existing node rather than creating a new one.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package com.dormeria.lib.compose.modifiers

import androidx.compose.ui.autofill.Autofill
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.node.ModifierNodeElement

internal class AutofillModifierElement(
    private val autofill: Autofill?,
    private val autofillNode: AutofillNode,
) : ModifierNodeElement<AutofillModifierNode>() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AutofillModifierElement) return false

        if (autofill != other.autofill) return false
        if (autofillNode != other.autofillNode) return false

        return true
    }

    /**
     * Computes 31 * hash(autofill) + hash(node), with a null autofill counting as 0, so equal
     * elements always hash equal.
     */
    override fun hashCode(): Int {
        var result = autofill?.hashCode() ?: 0
        result = 31 * result + autofillNode.hashCode()
        return result
    }

    override fun create(): AutofillModifierNode {
        return AutofillModifierNode(
            autofill = autofill,
            autofillNode = autofillNode,
        )
    }

    override fun update(node: AutofillModifierNode) {
        node.autofill = autofill
        node.autofillNode = autofillNode
    }

    override fun toString(): String {
        return "AutofillModifierElement(autofill=$autofill, autofillNode=$autofillNode)"
    }
}
