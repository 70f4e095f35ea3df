/*
 * Collects the whole countdown flow for one second and expects one tick carrying 1, then Finished.
 * toList returns only after the flow completes, so the countdown must end by itself.
 */
package auth

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class CountdownSourceTest {

    @Test
    fun aOneSecondCountdownTicksOnceThenFinishes() = runBlocking {
        val events = CountdownSource().countdown(timeInSeconds = 1).toList()

        assertEquals(listOf(Action.Event.Tick(1), Action.Event.Finished), events)
    }
}
