/*
 * Switches marketing for the user on or off, reporting the outcome as a Result2.
 */
package marketing

import outcome.Result2

interface SetMarketingForUserAction {
    suspend fun execute(enabled: Boolean): Result2<Unit, Throwable>
}
