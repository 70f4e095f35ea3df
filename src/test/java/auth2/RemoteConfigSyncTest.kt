/*
 * Checks that the firebase_token endpoint is fetched once at start, once more for each sign-in
 * with a different phone number, and not again when a token for the current user is saved.
 * fetchesAfter polls the backend's recorded request log and idles the main looper between polls,
 * so each assertion waits for fetches that happen asynchronously.
 */
package auth2

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import storage.StorageModule
import testing.BackendTest
import testing.signIn
import user.UserToken

@RunWith(AndroidJUnit4::class)
class RemoteConfigSyncTest : BackendTest() {

    @Test
    fun theRemoteConfigIsFetchedAgainForEachNewUserOnly() {
        val auth = StorageModule.instance.userAuthRepository
        // Polls at most 100 times with a 50 ms sleep, so it waits about 5 seconds in all. Once the
        // count reaches expected it stops sleeping and returns the count, which may be higher than
        // expected.
        fun fetchesAfter(expected: Int): Int {
            repeat(100) {
                if (server.state.requests.count { it == "GET /api/passenger/firebase_token" } < expected) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(50)
                }
            }
            return server.state.requests.count { it == "GET /api/passenger/firebase_token" }
        }

        assertEquals(1, fetchesAfter(1))
        signIn(phone = "1701234567", auth = auth)
        assertEquals(2, fetchesAfter(2))
        signIn(phone = "1707654321", auth = auth)
        assertEquals(3, fetchesAfter(3))
        // Saves a token again for the user who is already signed in: same user id and the current
        // access token, so no new user is seen.
        auth.saveToken(UserToken(deviceId = auth.observeUserAuth().blockingFirst().get().userId, token = auth.getAccessToken()!!))
        // Asking for 4 makes the helper wait its full bound, so seeing 3 shows that no extra fetch
        // happened in that time.
        assertEquals(3, fetchesAfter(4))
    }
}
