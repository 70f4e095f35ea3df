package rides

import com.dormeria.lib.api.models.ApiAddress
import location.Addressable
import location.Location

/** The route end as an addressable place: at [address] where it is known, else named as the end was picked. */
fun Location.toLocation(address: ApiAddress?): Addressable = object : Addressable {
    override val address: ApiAddress = address ?: when (val end = this@toLocation) {
        is Location.Area -> ApiAddress(name = end.name)
        is Location.Place -> ApiAddress(name = end.name)
        is Location.Point -> ApiAddress(name = "%.5f, %.5f".format(end.coordinate.latitude, end.coordinate.longitude))
    }
}
