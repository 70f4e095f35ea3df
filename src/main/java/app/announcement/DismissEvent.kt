/*
 * Failure variant under DismissEvent, holding a UiText message that may be null.
 */
package app.announcement

import text.UiText

data class Failure(
    val userMessage: UiText?
) : DismissEvent.ConstructorGuard()
