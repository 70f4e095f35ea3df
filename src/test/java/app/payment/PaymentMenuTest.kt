package app.payment

import testing.texts
import testing.clickText
import testing.row
import testing.settle
import testing.waitUntil
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.promo2.PromoDialogs
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.api.ApiClient
import app.api.ApiResult
import auth.UserAuthRepository
import backend.BackendServer
import backend.paymentProvider
import backend.providerPaymentMethods
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import com.dormeria.lib.api.models.ApiUserFlagsRequest
import com.dormeria.ui.screens.main.MainActivity
import kotlinx.coroutines.runBlocking
import menu.NavigationItem
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
class PaymentMenuTest {

    companion object {
        private lateinit var server: BackendServer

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
    fun thePaymentItemOpensTheMenuWithTheProvidersRowsAndTheCreditRowOffersToRedeemACode() {
        server.state.paymentProvider = "stripe"
        server.state.providerPaymentMethods["ride"] = listOf("credit_card", "sepa_debit", "service_credits")
        val token = signIn()
        server.state.personalDiscounts += mutableMapOf(
            "id" to "d1", "user_id" to server.state.sessions.getValue(token).toInt(), "title" to "Bought pass", "category" to "purchase",
            "discount_type" to "relative", "relative_discount" to 20.0, "validity" to "usage", "usages" to 0, "maximum_usages" to 5,
        )
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.isNotEmpty() }
            scenario.onActivity { it.drawerRepository.openDrawer(animate = false) }
            settle()
            scenario.onActivity { row(it, NavigationItem.PAYMENT).performClick() }
            waitUntil(scenario) { "Sepa title" in texts(it.window.decorView) }
            scenario.onActivity { activity ->
                val shown = texts(activity.findViewById(R.id.navHostContainer))
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is PaymentFragment)
                assertEquals(listOf("Cards title", "Sepa title", "Credit title", "Passes title"), shown.filter { it.endsWith(" title") && it != "Payment title" })
                assertEquals("Bought pass", shown.last())
                val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
                list.getChildAt(2).performClick()
            }
            settle()
            val sheet = ShadowDialog.getLatestDialog()
            assertEquals(listOf("Redeem code", "Info"), texts(sheet.window!!.decorView))
            clickText(sheet.window!!.decorView, "Redeem code")
            settle()
            scenario.onActivity { activity ->
                val menu = activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) as PaymentFragment
                assertTrue(menu.childFragmentManager.findFragmentByTag("ServiceCreditPromoDialog") is PromoDialogs)
                assertFalse(sheet.isShowing)
            }
        }
    }

    private fun signIn() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        val api = ApiClient.create { userAuthRepository.getAccessToken() }
        val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        api.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com"))
        api.updateUserFlags(ApiUserFlagsRequest(termsAccepted = true))
        token.token
    }

}
