/*
 * Checks how AndroidAddressFormatter turns a backend address, an Addressable that wraps one, and a
 * platform geocoder Address into display text. It runs under Robolectric so that
 * android.location.Address can be built in a JVM test.
 */
package address.format

import android.app.Application
import android.location.Address
import com.dormeria.lib.api.models.ApiAddress
import location.Addressable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidAddressFormatterTest {

    @Test
    fun formatsNamesAddressesAndGeocodedLocations() {
        val formatter = AndroidAddressFormatter()
        val home = ApiAddress(street = "Main St", houseNumber = "5", postalCode = "12345", city = "Springfield")

        // Without a name, the expected text puts postal code and city first, then street and house
        // number.
        assertEquals("12345 Springfield, Main St 5", formatter.formatAddress(home))
        // Once the address carries a name, only the name is expected and all street parts are
        // dropped.
        assertEquals("Central Station", formatter.formatAddress(home.copy(name = "Central Station")))
        assertEquals("12345 Springfield, Main St 5", formatter.formatAddressable(object : Addressable {
            override val address = home
        }))

        val geocoded = Address(Locale.GERMANY).apply {
            thoroughfare = "Hauptstraße"
            locality = "Berlin"
        }
        // With no house number (subThoroughfare), the expected text is the street followed by the
        // locality.
        assertEquals("Hauptstraße, Berlin", formatter.formatLocation(geocoded))
        // Setting a house number changes the expected shape to street and number, and the locality
        // no longer appears.
        geocoded.subThoroughfare = "12"
        assertEquals("Hauptstraße 12", formatter.formatLocation(geocoded))
    }
}
