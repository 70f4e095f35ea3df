package testing

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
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
import user.UserToken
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

/** Drawer, account, then the account's settings row (the test user's name), as a user gets to the privacy settings. */
fun openAccountSettings(scenario: ActivityScenario<MainActivity>, compose: ComposeTestRule) {
    openFromDrawer(scenario, NavigationItem.ACCOUNT)
    compose.waitUntil(10_000) { compose.onAllNodes(hasText("Ada Lovelace")).fetchSemanticsNodes().isNotEmpty() }
    compose.onNodeWithText("Ada Lovelace").performClick()
}

/** Drawer, then booked rides (the past ones when [past]), until a ride's row shows [text]. */
fun openBookedRides(scenario: ActivityScenario<MainActivity>, compose: ComposeTestRule, text: String, past: Boolean = false) {
    scenario.onActivity { it.drawerRepository.openDrawer(animate = false) }
    settle()
    scenario.onActivity { row(it, NavigationItem.BOOKED_RIDES).performClick() }
    if (past) scenario.onActivity {
        val tabs = (it.supportFragmentManager.findFragmentById(app.R.id.navHostContainer)!!.requireView() as ViewGroup).getChildAt(0)
        (tabs as TabLayout).getTabAt(1)!!.view.performClick()
    }
    compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
}

/**
 * A user of the backend stand-in, signed up and with the terms answered, as after the app's sign-in.
 * The token is saved where the app reads it ([auth]) only then, so the app never loads a half-made user. Answers the token.
 */
fun signIn(
    phone: String = "1701234567",
    email: String? = "ada@example.com",
    termsAccepted: Boolean = true,
    auth: UserAuthRepository = UserAuthRepository(ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("user-auth", Context.MODE_PRIVATE)),
): String = runBlocking {
    var session: String? = null
    val api = ApiClient.create { session }
    val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = phone, countryCode = "+49")) as ApiResult.Success).data
    session = token.token
    api.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = email))
    api.updateUserFlags(ApiUserFlagsRequest(termsAccepted = termsAccepted))
    auth.saveToken(UserToken(deviceId = token.id, token = token.token))
    token.token
}

/** A square area, as the backend's geometry of a product's area. */
fun squareArea(minLat: Double, minLng: Double, maxLat: Double, maxLng: Double) = ApiArea(
    coordinates = listOf(listOf(listOf(listOf(minLng, minLat), listOf(maxLng, minLat), listOf(maxLng, maxLat), listOf(minLng, maxLat), listOf(minLng, minLat)))),
)

/** A product's square service area and its box, as the backend sends them. */
fun serviceArea(minLat: Double, minLng: Double, maxLat: Double, maxLng: Double) = mapOf(
    "bounding_box" to mapOf("min_lat" to minLat, "min_lng" to minLng, "max_lat" to maxLat, "max_lng" to maxLng),
    "area" to mapOf("type" to "MultiPolygon", "coordinates" to squareArea(minLat, minLng, maxLat, maxLng).coordinates),
)
