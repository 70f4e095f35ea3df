package app.map2

import android.content.Context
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
import com.dormeria.ui.screens.main.MainActivity
import com.google.android.gms.maps.GoogleMap
import drawer.DrawerRepository
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.settle
import testing.waitUntil
import user.UserToken

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class RideCreationStartTest {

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
    fun theAppStartsOnTheRideScreenWithItsMapAndProductSheetAndTheMenuButtonOpensTheDrawer() {
        signIn()
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            var map: GoogleMap? = null
            waitUntil(scenario) { activity ->
                val screen = activity.supportFragmentManager.findFragmentById(app.R.id.navHostContainer) as? RideCreationFragment
                screen?.binding?.mapView?.getMapAsync { map = it }
                map?.polygons?.isNotEmpty() == true
            }
            val fragment = { activity: MainActivity -> activity.supportFragmentManager.findFragmentById(app.R.id.navHostContainer) as RideCreationFragment }
            waitUntil(scenario) { fragment(it).binding.dynamicBottomSheet.childCount > 0 }

            val drawerCommands = mutableListOf<DrawerRepository.Command>()
            scenario.onActivity { activity ->
                activity.drawerRepository.commands().subscribe { drawerCommands += it }
                fragment(activity).binding.menuButton.performClick()
            }
            settle()
            assertEquals(listOf(DrawerRepository.Command.Open(true)), drawerCommands)
        }
    }

    private fun serviceArea(minLat: Double, minLng: Double, maxLat: Double, maxLng: Double) = mapOf(
        "bounding_box" to mapOf("min_lat" to minLat, "min_lng" to minLng, "max_lat" to maxLat, "max_lng" to maxLng),
        "area" to mapOf(
            "type" to "MultiPolygon",
            "coordinates" to listOf(listOf(listOf(listOf(minLng, minLat), listOf(maxLng, minLat), listOf(maxLng, maxLat), listOf(minLng, maxLat), listOf(minLng, minLat)))),
        ),
    )

    private fun signIn() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        val api = ApiClient.create { userAuthRepository.getAccessToken() }
        val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        api.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com"))
        api.updateUserFlags(ApiUserFlagsRequest(termsAccepted = true))
    }
}
