package app.signup

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.api.ApiClient
import app.api.ApiResult
import auth.UserAuthRepository
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiUserFlagsRequest
import com.dormeria.ui.screens.main.MainActivity
import kotlinx.coroutines.runBlocking
import navigation.NavControllers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import user.UserToken
import java.time.Duration
import testing.BackendTest

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class SignUpFragmentTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theFormAsksForTheMinimumAgeAndTermsAndSignsTheUserUp() {
        server.state.minimumAge = 18
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val host = androidx.fragment.app.Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, "host").commitNow() }
                NavControllers.of(host).open(SignUpFragment())
            }
            idle()
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); count("First name label") == 1 }
            rule.onNode(hasSetTextAction().and(hasText("First name label"))).performTextReplacement("Ada")
            rule.onNode(hasSetTextAction().and(hasText("Last name label"))).performTextReplacement("Lovelace")
            rule.onNode(hasSetTextAction().and(hasText("Email label"))).performTextReplacement("ada@example.com")
            rule.onNodeWithText("Terms toggle title", substring = true).performClick()
            rule.onNodeWithText("Sign up").performClick()
            idle()
            assertFalse("PUT /api/passenger/user" in server.state.requests)

            rule.onNodeWithText("Minimum age toggle title 18", substring = true).performClick()
            rule.onNodeWithText("Sign up").performClick()
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); server.state.users.values.single()["registered"] == true }
            rule.waitUntil(10_000) {
                idle()
                var left = false
                scenario.onActivity { left = it.supportFragmentManager.findFragmentById(R.id.navHostContainer) !is SignUpFragment }
                left
            }
        }
        val user = server.state.users.values.single()
        assertEquals(listOf("Ada", "Lovelace", "ada@example.com"), listOf(user["first_name"], user["last_name"], user["email"]))
    }

    private fun count(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    private fun signIn() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        val api = ApiClient.create { userAuthRepository.getAccessToken() }
        val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        api.updateUserFlags(ApiUserFlagsRequest(termsAccepted = true))
    }
}
