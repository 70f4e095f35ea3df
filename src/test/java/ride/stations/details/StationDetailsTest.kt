/*
 * Shows StationDetailsFragment for a station inside a bare AppCompatActivity. It checks the
 * station's name, the formatted address, and that a description made only of whitespace is hidden.
 * Both module instances are set before the fragment is created.
 */
package ride.stations.details

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import address.format.AddressFormatProvider
import address.format.AndroidAddressFormatter
import api.ApiModule
import com.dormeria.lib.api.models.ApiAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ride.models.Station
import ride.stations.R

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class StationDetailsTest {

    @Test
    fun theStationsNameAddressAndDescriptionAreShownAndABlankDescriptionIsHidden() {
        ApiModule.instance = object : ApiModule {
            override fun application() = ApplicationProvider.getApplicationContext<Application>()
        }
        // Sets the shared address formatter that the address text is built with.
        AddressFormatProvider.instance = object : AddressFormatProvider {
            override fun addressFormatter() = AndroidAddressFormatter()
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val station = Station(
            id = "st-1", name = "Market Square", description = " ",
            location = ApiAddress(street = "Main St", houseNumber = "5", postalCode = "12345", city = "Springfield"),
        )

        val fragment = StationDetailsFragment.create(station)
        // commitNow attaches the fragment at once; idling the looper then lets posted view work
        // finish before the views are read.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(activity.mainLooper).idle()

        val view = fragment.requireView()
        assertEquals("Market Square", view.findViewById<TextView>(R.id.station_name).text.toString())
        // Postal code and city come first, then street and house number, joined by a comma.
        assertEquals("12345 Springfield, Main St 5", view.findViewById<TextView>(R.id.location_text_view).text.toString())
        // A description of one space counts as blank, so the view is GONE rather than empty.
        assertEquals(View.GONE, view.findViewById<TextView>(R.id.description_text_view).visibility)
    }
}
