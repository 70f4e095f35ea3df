package testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import app.api.ApiClient
import app.api.ApiResult
import com.dormeria.lib.api.models.ApiArea
import auth.UserAuthRepository
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import com.dormeria.lib.api.models.ApiUserFlagsRequest
import com.dormeria.ui.screens.main.MainActivity
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import menu.NavigationItem
import org.robolectric.Shadows.shadowOf
import auth.ApiTokenRequestStep
import auth.SignInStep
import auth.UserAuthenticationStep
import bootstrap.BootstrapRepository
import login.LoginNotifier
import storage.StorageModule
import java.time.Duration

/** What the start-to-screen tests share: a signed-in user, texts on screen, taps, the drawer's rows and waiting on the main looper. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun clickText(view: View, text: String) {
    if (view is TextView && view.text.toString() == text) view.performClick()
    if (view is ViewGroup) (0 until view.childCount).forEach { clickText(view.getChildAt(it), text) }
}

fun row(activity: MainActivity, item: NavigationItem): View {
    val list = activity.binding.navigationView.binding.recyclerView
    return (0 until list.childCount).map { list.getChildAt(it) }.single { list.getChildAdapterPosition(it) == item.ordinal }
}

fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/** Idles the main looper, moving its clock on by 50 ms a round, until [condition] holds; a condition that throws is not met yet. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    var failure: RuntimeException? = null
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        failure = null
        if (try { condition() } catch (e: RuntimeException) { failure = e; false }) return
        if (System.currentTimeMillis() >= end) throw AssertionError("timed out", failure)
        Thread.sleep(50)
    }
}

fun waitUntil(scenario: ActivityScenario<MainActivity>, condition: (MainActivity) -> Boolean) = waitUntil {
    var done = false
    scenario.onActivity { done = condition(it) }
    done
}

/** Opens the drawer once it shows the user and taps [item]'s row, as a user gets to a drawer's screen. */
fun openFromDrawer(scenario: ActivityScenario<MainActivity>, item: NavigationItem) {
    waitUntil(scenario) { it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.isNotEmpty() }
    scenario.onActivity { it.drawerRepository.openDrawer(animate = false) }
    settle()
    scenario.onActivity { row(it, item).performClick() }
}

/** Drawer, then the payment menu's row titled [title]. */
fun openPaymentRow(scenario: ActivityScenario<MainActivity>, title: String) {
    openFromDrawer(scenario, NavigationItem.PAYMENT)
    waitUntil(scenario) { title in texts(it.window.decorView) }
    scenario.onActivity { activity ->
        val list = activity.findViewById<RecyclerView>(app.R.id.recyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }.single { title in texts(it) }.performClick()
    }
}

/** Drawer, then the account screen, as a user gets to it. */
fun openAccount(scenario: ActivityScenario<MainActivity>, compose: ComposeTestRule) {
    openFromDrawer(scenario, NavigationItem.ACCOUNT)
    compose.waitUntil(10_000) { compose.onAllNodes(hasText("Ada Lovelace")).fetchSemanticsNodes().isNotEmpty() }
}

/** The account screen, then its settings row (the row of the user's name and e-mail, outside them), as a user gets to the privacy settings. */
fun openAccountSettings(scenario: ActivityScenario<MainActivity>, compose: ComposeTestRule) {
    openAccount(scenario, compose)
    compose.onNode(SemanticsMatcher("the settings row") { it.config.getOrNull(SemanticsActions.OnClick)?.label == "Privacy settings" })
        .performSemanticsAction(SemanticsActions.OnClick)
}

/** A user of the backend stand-in, signed up and with the terms answered on another device, and signed in nowhere. */
fun account(phone: String = "1701234567", email: String? = "ada@example.com", termsAccepted: Boolean = true) = runBlocking {
    var session: String? = null
    val account = ApiClient.create { session }
    session = (account.requestToken(ApiRequestTokenRequest(phoneNumber = phone, countryCode = "+49")) as ApiResult.Success).data.token
    account.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = email))
    account.updateUserFlags(ApiUserFlagsRequest(termsAccepted = termsAccepted))
    account.logout()
}

/** Drawer, then booked rides (the past ones when [past]), until a ride's row shows [text]. */
fun openBookedRides(scenario: ActivityScenario<MainActivity>, compose: ComposeTestRule, text: String, past: Boolean = false) {
    openFromDrawer(scenario, NavigationItem.BOOKED_RIDES)
    if (past) scenario.onActivity {
        val tabs = (it.supportFragmentManager.findFragmentById(app.R.id.navHostContainer)!!.requireView() as ViewGroup).getChildAt(0)
        (tabs as TabLayout).getTabAt(1)!!.view.performClick()
    }
    compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
}

/**
 * The [account], signed in the way the app's PIN screen signs in: its token request step saves the token in the app's
 * repository ([auth]), authenticates and announces the login. Answers the token.
 */
fun signIn(
    phone: String = "1701234567",
    email: String? = "ada@example.com",
    termsAccepted: Boolean = true,
    auth: UserAuthRepository = StorageModule.instance.userAuthRepository,
): String = runBlocking {
    account(phone, email, termsAccepted)
    val api = StorageModule.instance.combinedApi
    val step = ApiTokenRequestStep(api, auth, UserAuthenticationStep(api, BootstrapRepository(api)), LoginNotifier.instance)
    step.updatePhoneNumber(phone, "+49").let { check(it == SignInStep.SignInResult.Proceed.AllClear) { "$it" } }
    auth.getAccessToken()!!
}

/** On the sign-in page that a signed-out start shows: types [phone] and submits it; answers the SMS PIN the backend stand-in sent once the PIN screen is open. */
fun requestPin(scenario: ActivityScenario<MainActivity>, compose: ComposeTestRule, phone: String = "1701234567"): String {
    compose.waitUntil(10_000) { settle(); compose.onAllNodes(hasText("Sign in")).fetchSemanticsNodes().isNotEmpty() }
    compose.onNode(hasSetTextAction()).performTextReplacement(phone)
    compose.onNodeWithText("Send code").performClick()
    waitUntil(scenario) { it.findViewById<EditText>(app.R.id.pinCodeEditText) != null }
    return BackendTest.server.state.sentPins.last { it.first == "+49 $phone" }.second
}

fun enterPin(scenario: ActivityScenario<MainActivity>, pin: String) = scenario.onActivity { it.findViewById<EditText>(app.R.id.pinCodeEditText).setText(pin) }

/** A square area, as the backend's geometry of a product's area. */
fun squareArea(minLat: Double, minLng: Double, maxLat: Double, maxLng: Double) = ApiArea(
    coordinates = listOf(listOf(listOf(listOf(minLng, minLat), listOf(maxLng, minLat), listOf(maxLng, maxLat), listOf(minLng, maxLat), listOf(minLng, minLat)))),
)

/** A product's square service area and its box, as the backend sends them. */
fun serviceArea(minLat: Double, minLng: Double, maxLat: Double, maxLng: Double) = mapOf(
    "bounding_box" to mapOf("min_lat" to minLat, "min_lng" to minLng, "max_lat" to maxLat, "max_lng" to maxLng),
    "area" to mapOf("type" to "MultiPolygon", "coordinates" to squareArea(minLat, minLng, maxLat, maxLng).coordinates),
)
