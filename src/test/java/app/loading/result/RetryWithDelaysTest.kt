/*
 * Checks the waits that retryWithDelays puts between attempts while its block throws
 * DelayedRetryException. runTest's virtual clock measures them, so no real time passes.
 */
package app.loading.result

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RetryWithDelaysTest {

    @Test
    fun waitsOneOneTwoThreeSecondsBetweenAttempts() = runTest {
        val attemptTimes = mutableListOf<Long>()

        val result = retryWithDelays {
            attemptTimes += currentTime
            // The first four attempts throw; the fifth returns, because the list then holds five
            // entries.
            if (attemptTimes.size < 5) throw DelayedRetryException()
            "loaded"
        }

        assertEquals("loaded", result)
        // Attempts at 0, 1, 2, 4 and 7 seconds mean gaps of 1, 1, 2 and 3 seconds between them.
        assertEquals(listOf(0L, 1_000L, 2_000L, 4_000L, 7_000L), attemptTimes)
    }
}
