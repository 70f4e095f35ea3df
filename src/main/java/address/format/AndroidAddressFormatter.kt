/*
 * Turns API addresses and Android geocoder addresses into one-line display strings, preferring a
 * name or street over longer forms.
 */
package address.format

import android.location.Address
import com.dormeria.lib.api.models.ApiAddress
import location.Addressable

class AndroidAddressFormatter : AddressFormatter {

    /**
     * The trim drops the stray space when one part is empty, so an empty house number gives just
     * the street.
     */
    private fun ApiAddress.formatStreetLine(): String = "$street $houseNumber".trim()

    private fun ApiAddress.formatCityLine(): String = "$postalCode $city".trim()

    override fun formatAddress(address: ApiAddress): String {
        // A non-blank name wins outright; otherwise the city line comes before the street line, as
        // in "12345 Town, Street 5".
        return if (address.name.isNotBlank()) {
            address.name
        } else {
            "${address.formatCityLine()}, ${address.formatStreetLine()}"
        }
    }

    override fun formatAddressable(addressable: Addressable): String = formatAddress(addressable.address)

    override fun formatLocation(address: Address): String {
        // Checks run in order: street with number, then street with locality, then feature name,
        // then the first address line, and finally an empty string.
        return when {
            !address.thoroughfare.isNullOrBlank() && !address.subThoroughfare.isNullOrBlank() ->
                "${address.thoroughfare} ${address.subThoroughfare}"
            !address.thoroughfare.isNullOrBlank() && !address.locality.isNullOrBlank() ->
                "${address.thoroughfare}, ${address.locality}"
            !address.featureName.isNullOrBlank() ->
                address.featureName
            else -> address.getAddressLine(0) ?: ""
        }
    }
}
