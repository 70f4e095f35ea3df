package app.map2

import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.BackendServer
import com.dormeria.ui.screens.main.MainActivity
import com.google.android.gms.maps.GoogleMap
import drawer.DrawerRepository
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.serviceArea
import testing.settle
import testing.signIn
import testing.waitUntil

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

    @Test
    fun laterOnTheBookingTypeStepOpensTheSearchSheet() {
        signIn()
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5) + ("pre_bookable" to true))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            tapInSheet(scenario, app.booking.R.id.option_two)
            waitUntil(scenario) { sheet(it).findViewById<View>(app.di3.R.id.chipGroup) != null }
        }
    }

    private fun sheet(activity: MainActivity): ViewGroup =
        (activity.supportFragmentManager.findFragmentById(app.R.id.navHostContainer) as RideCreationFragment).binding.dynamicBottomSheet

    /** Waits until the bottom sheet shows the view [id], then taps it. */
    private fun tapInSheet(scenario: ActivityScenario<MainActivity>, id: Int) {
        waitUntil(scenario) { sheet(it).findViewById<View>(id)?.visibility == View.VISIBLE }
        scenario.onActivity { sheet(it).findViewById<View>(id).performClick() }
    }
}
