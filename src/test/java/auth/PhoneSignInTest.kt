package auth

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.api.ApiClient
import app.api.ApiResult
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import com.dormeria.lib.api.models.ApiUserFlagsRequest
import com.dormeria.ui.screens.main.MainActivity
import inbox.InboxMarketingMessages
import kotlinx.coroutines.runBlocking
import menu.NavigationItem
import navigation.openScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pincode.PinCodeFragment
import testing.BackendTest
import testing.row
import testing.settle
import testing.waitUntil
import java.time.Duration

/**
 * The first commit has no page that takes the number for signing in (its one phone page changes a
 * signed-in account's number), so the test opens the sign-in PIN screen that page would open.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class PhoneSignInTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun aSignedOutUserConfirmsTheSmsPinThenGetsATokenIsAuthenticatedWithTheBootstrapAndLoginAndLogoutAreNotified() {
        val userId = accountOfAnotherDevice()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.supportFragmentManager.openScreen(PinCodeFragment.create("1701234567")) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            waitUntil(scenario) { it.findViewById<TextView>(R.id.resendCode)?.run { isEnabled && isShown } == true }
            scenario.onActivity { it.findViewById<TextView>(R.id.resendCode).performClick() }
            // The field takes the code once the app has the resend's answer, not when the backend sends the code.
            waitUntil(scenario) { server.state.sentPins.isNotEmpty() && it.findViewById<EditText>(R.id.pinCodeEditText).isEnabled }
            scenario.onActivity { it.findViewById<EditText>(R.id.pinCodeEditText).setText(server.state.sentPins.single().second) }
            waitUntil(scenario) { it.findViewById<EditText>(R.id.pinCodeEditText) == null && InboxMarketingMessages.instance.namedUserId != null }
            assertEquals(userId, InboxMarketingMessages.instance.namedUserId)

            scenario.onActivity { it.drawerRepository.openDrawer(animate = false) }
            settle()
            scenario.onActivity { row(it, NavigationItem.ACCOUNT).performClick() }
            rule.waitUntil(10_000) { settle(); rule.onAllNodes(hasText("Ada Lovelace")).fetchSemanticsNodes().isNotEmpty() }
            val signIn = server.state.requests.dropWhile { it != "POST /api/passenger/request_tokens" }
            assertTrue(signIn.containsAll(listOf("GET /api/passenger/user", "GET /api/passenger/bootstrap")))
            val token = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("user-auth", Context.MODE_PRIVATE)
                .let { UserAuthRepository(it).getAccessToken() }
            assertEquals(userId, server.state.sessions[token!!])

            scenario.onActivity { it.binding.navigationView.binding.logoutButton.performClick() }
            settle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            waitUntil(scenario) { InboxMarketingMessages.instance.namedUserId == null }
        }
    }

    /** A registered user who allowed marketing and is signed in on no device. */
    private fun accountOfAnotherDevice(): String = runBlocking {
        var token: String? = null
        val api = ApiClient.create { token }
        val tokens = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        token = tokens.token
        val user = (api.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com")) as ApiResult.Success).data
        api.updateUser(ApiUpdateUserRequest(user.version, null, null, null, null, null, marketingConsent = true))
        api.updateUserFlags(ApiUserFlagsRequest(termsAccepted = true))
        InboxMarketingMessages.instance.namedUserId = null
        server.state.sessions.clear()
        server.state.requests.clear()
        tokens.id
    }
}
