/*
 * Drives the referrals screen through MainActivity's drawer. It checks three things: the user's
 * own referral code is shown and shared through a chooser intent, a wrong code puts an error on
 * the input, and a friend's code is redeemed. Two accounts sign in one after the other. The
 * second, the user the app runs as, redeems the code the server record of the first was given. The
 * outcome is read from the server's user maps.
 */
package referrals

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import com.google.android.material.textfield.TextInputLayout
import menu.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.row
import testing.settle
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class ReferralRedeemTest : BackendTest() {
    @Test
    fun theReferralsItemSharesTheUsersCodeAndRedeemsAFriendsCodeAfterAWrongOneShowsTheError() {
        // The first product gets referrals enabled and promos disabled, and server state gets a
        // referrals description, all before anything signs in.
        server.state.products[0]["features"] = mutableMapOf(
            "payment" to true, "promos" to false, "referrals" to true, "support" to true, "my_tickets" to false, "message_center" to true,
        )
        server.state.referrals = mapOf("description" to "Invite your friends", "invites" to 2)
        // signIn answers the session token, which maps to a user record in server state. The
        // friend signs in first and gets a fixed referral code. The later sign-in leaves the
        // second user as the app's signed-in user.
        val friend = server.state.users.getValue(server.state.sessions.getValue(signIn(phone = "1111")))
        friend["_referral_code"] = "FRIEND01"
        val user = server.state.users.getValue(server.state.sessions.getValue(signIn()))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.isNotEmpty() }
            scenario.onActivity { it.drawerRepository.openDrawer(animate = false) }
            settle()
            scenario.onActivity { row(it, NavigationItem.REFERRALS).performClick() }
            waitUntil(scenario) { it.findViewById<TextView>(R.id.referral_code_text_view)?.text?.isNotEmpty() == true }
            scenario.onActivity { activity ->
                assertEquals(user["_referral_code"], activity.findViewById<TextView>(R.id.referral_code_text_view).text.toString())
                activity.findViewById<TextView>(R.id.referral_code_share_button).performClick()
                // The share button starts a chooser; the intent being shared is its EXTRA_INTENT,
                // whose text must contain the user's code.
                val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
                assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains(user["_referral_code"] as String))
            }

            // Types the code and taps redeem on the main thread; used for the wrong code first and
            // the friend's code second.
            fun redeem(code: String) = scenario.onActivity { activity ->
                activity.findViewById<EditText>(R.id.redeem_edit_text).setText(code)
                activity.findViewById<TextView>(R.id.redeem_button).performClick()
            }
            redeem("NOTACODE")
            // The refusal is shown as the TextInputLayout's error text.
            waitUntil(scenario) { it.findViewById<TextInputLayout>(R.id.redeem_input_layout).error == "This code is not valid." }
            redeem("FRIEND01")
            waitUntil(scenario) { "The code was redeemed." in texts(it.window.decorView) }
            // The server records on the redeeming user whose code was redeemed.
            assertEquals(friend["id"], user["_redeemed_referral_of"])
        }
    }
}
