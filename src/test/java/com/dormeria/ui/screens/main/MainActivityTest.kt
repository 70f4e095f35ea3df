package com.dormeria.ui.screens.main

import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.R
import destinations.ReferralsDestination
import org.robolectric.shadows.ShadowDialog
import referrals.ReferralsFragment
import android.os.Looper
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.api.ApiResult
import auth.UserAuthRepository
import backend.BackendServer
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import com.dormeria.lib.api.models.ApiUserFlagsRequest
import kotlinx.coroutines.runBlocking
import menu.NavigationItem
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import user.UserToken
import java.time.Duration

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class MainActivityTest {

    companion object {
        private lateinit var server: BackendServer

        /** Before the app is created, so that the app's API points at the stand-in. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = BackendServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Test
    fun drawerShowsTheUserAndTheEntriesOfTheProductAndAnEntryNavigates() {
        server.state.products[0]["features"] = mutableMapOf(
            "payment" to true, "promos" to false, "referrals" to true, "support" to true,
            "my_tickets" to false, "message_center" to true,
        )
        signIn()

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.isNotEmpty() }
            scenario.onActivity { activity ->
                val drawer = activity.binding.navigationView.binding
                assertEquals("Ada Lovelace", drawer.navDrawerHeader.titleTextView.text.toString())
                assertEquals("1701234567", drawer.navDrawerHeader.subtitleTextView.text.toString())
                activity.drawerRepository.openDrawer(animate = false)
            }
            settle()
            scenario.onActivity { activity ->
                assertTrue(activity.binding.drawerLayout.isDrawerOpen(activity.binding.navigationView))
                assertTrue(shown(activity, NavigationItem.PAYMENT))
                assertTrue(shown(activity, NavigationItem.REFERRALS))
                assertFalse(shown(activity, NavigationItem.PROMOS))
                assertFalse(shown(activity, NavigationItem.PUBLIC_TRANSPORT_MY_TICKETS))
                assertTrue(row(activity, NavigationItem.REFERRALS).height > 0)
                row(activity, NavigationItem.REFERRALS).performClick()
            }
            settle()
            scenario.onActivity { activity ->
                assertFalse(activity.binding.drawerLayout.isDrawerOpen(activity.binding.navigationView))
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is ReferralsFragment)
            }
        }
    }

    @Test
    fun logoutAsksFirstThenEndsTheSessionAtTheBackend() {
        val token = signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.isNotEmpty() }
            scenario.onActivity { it.binding.navigationView.binding.logoutButton.performClick() }
            idle()
            dialogButton(DialogInterface.BUTTON_NEGATIVE, "Do you want to log out?").performClick()
            idle()
            assertTrue(token in server.state.sessions)
            scenario.onActivity { it.binding.navigationView.binding.logoutButton.performClick() }
            idle()
            dialogButton(DialogInterface.BUTTON_POSITIVE, "Do you want to log out?").performClick()
            waitUntil(scenario) { token !in server.state.sessions }
        }
    }

    @Test
    fun aSessionTheBackendEndedElsewhereLogsTheUserOutWithAMessage() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.isNotEmpty() }
            server.state.sessions.clear()
            scenario.onActivity { it.binding.navigationView.binding.logoutButton.performClick() }
            idle()
            dialogButton(DialogInterface.BUTTON_POSITIVE, "Do you want to log out?").performClick()
            waitUntil(scenario) { texts(it.window.decorView).contains("You have been logged out.") }
        }
    }

    @Test
    fun backClosesTheDrawerFirstThenTheScreen() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.navigator().navigate(ReferralsDestination)
                activity.drawerRepository.openDrawer(animate = false)
            }
            settle()
            scenario.onActivity { activity ->
                assertTrue(activity.binding.drawerLayout.isDrawerOpen(activity.binding.navigationView))
                activity.onBackPressed()
                settle()
                assertFalse(activity.drawerRepository.close())
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is ReferralsFragment)
                activity.onBackPressed()
                settle()
                assertEquals(null, activity.supportFragmentManager.findFragmentById(R.id.navHostContainer))
            }
        }
    }

    private fun dialogButton(which: Int, message: String): Button {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains(message))
        return dialog.getButton(which)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun signIn(acceptTerms: Boolean = true) = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        val api = ApiClient.create { userAuthRepository.getAccessToken() }
        val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        api.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com"))
        api.updateUserFlags(ApiUserFlagsRequest(termsAccepted = acceptTerms))
        token.token
    }

    /** Hidden entries stay in the list with a view type of their own. */
    private fun shown(activity: MainActivity, item: NavigationItem): Boolean {
        val adapter = activity.binding.navigationView.binding.recyclerView.adapter!!
        return adapter.getItemViewType(item.ordinal) == adapter.getItemViewType(NavigationItem.ACCOUNT.ordinal)
    }

    private fun row(activity: MainActivity, item: NavigationItem): View {
        val list = activity.binding.navigationView.binding.recyclerView
        return (0 until list.childCount).map { list.getChildAt(it) }.single { list.getChildAdapterPosition(it) == item.ordinal }
    }

    /** Bounded, as a shown dialog may animate without end. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Lets layout passes and item animations finish. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun waitUntil(scenario: ActivityScenario<MainActivity>, condition: (MainActivity) -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        var done = false
        while (!done && System.currentTimeMillis() < end) {
            idle()
            scenario.onActivity { done = condition(it) }
            if (!done) Thread.sleep(50)
        }
        assertTrue("timed out", done)
    }
}
