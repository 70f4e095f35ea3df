/*
 * Declares one-line formatting for backend addresses, addressable locations and platform Address
 * objects.
 */
package address.format

import android.location.Address
import com.dormeria.lib.api.models.ApiAddress
import location.Addressable

/**
 * Formats addresses into one display line.
 */
interface AddressFormatter {
    fun formatAddress(address: ApiAddress): String

    fun formatAddressable(addressable: Addressable): String

    fun formatLocation(address: Address): String

    /**
     * Unless overridden, gives the same text as formatAddressable.
     */
    fun format(addressable: Addressable): String = formatAddressable(addressable)
}
