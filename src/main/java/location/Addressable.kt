package location

import com.dormeria.lib.api.models.ApiAddress

/**
 * Something with a postal address.
 */
interface Addressable {
    val address: ApiAddress
}
