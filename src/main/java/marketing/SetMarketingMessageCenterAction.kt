/*
 * Switches the marketing message center on or off, reporting the outcome as a Result2.
 */
package marketing

import outcome.Result2

interface SetMarketingMessageCenterAction {
    suspend fun execute(enabled: Boolean): Result2<Unit, Throwable>
}
