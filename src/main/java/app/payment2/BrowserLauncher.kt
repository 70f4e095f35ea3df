/*
 * Declares a suspending browser launch that takes an activity and a purchase URL and returns a
 * flow of outcomes, where only Success carries data: a secure element and a nonce.
 */
package app.payment2

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.Flow

interface BrowserLauncher {
    suspend fun launchBrowser(
        activity: FragmentActivity,
        purchaseUrl: String,
    ): Flow<BrowserResult>

    sealed interface BrowserResult {
        data object Completing : BrowserResult

        data object Error : BrowserResult

        data object NoBrowserResult : BrowserResult

        data class Success(val secureElement: String, val nonce: String) : BrowserResult

        data object UserCancelled : BrowserResult
    }
}
