/*
 * Hands a shimmer colour and a loading predicate to a LoadingShimmerNode, creating the node once
 * and then updating it in place whenever the element changes.
 */
package com.dormeria.lib.compose.modifiers

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ModifierNodeElement

internal class LoadingShimmerModifierElement(
    private val gradientColor: Color,
    private val predicate: () -> Boolean,
) : ModifierNodeElement<LoadingShimmerNode>() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadingShimmerModifierElement) return false

        if (gradientColor != other.gradientColor) return false
        // Lambdas compare by identity, so a lambda created anew on each recomposition makes the
        // elements unequal and triggers update. The node, and its running animation, stay in
        // place.
        if (predicate != other.predicate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = gradientColor.hashCode()
        result = 31 * result + predicate.hashCode()
        return result
    }

    override fun create(): LoadingShimmerNode {
        return LoadingShimmerNode(gradientColor, predicate)
    }

    override fun update(node: LoadingShimmerNode) {
        node.gradientColor = gradientColor
        node.predicate = predicate
    }

    override fun toString(): String {
        return "LoadingShimmerModifierElement(gradientColor=$gradientColor, predicate=$predicate)"
    }
}
