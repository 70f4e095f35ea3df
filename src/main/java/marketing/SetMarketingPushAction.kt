/*
 * Switches marketing push on or off, reporting the outcome as a Result2.
 */
package marketing

import outcome.Result2

interface SetMarketingPushAction {
    suspend fun execute(enabled: Boolean): Result2<Unit, Throwable>
}
