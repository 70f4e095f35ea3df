package app.location

import Ng.a0_2
import Vg.f_2
import app.geo.Area
import app.locationprovider.LocationProvider
import dg.h_2
import java.util.Optional
import wi.a_2

internal class UserLocationSource(
    private val getLocationPermissionAction: FlowSource,
    private val myLocationProvider: LocationProvider
) : LocationSource {

    /**
     * Emits Optional values so that having no permission is an explicit empty value, not a missing
     * emission.
     */
    override fun locationFlow(): h_2<Optional<Area>> {
        val permissionFlow = f_2.c(getLocationPermissionAction.getFlow(), a0_2.d())
        val userLocation = myLocationProvider
            .observeLocation()
            .k { location -> location.toLatLngPoint() }

        // Each permission value picks which location source feeds the output.
        return permissionFlow.s { granted ->
            permissionGate(userLocation, granted)
        }
    }

    private fun permissionGate(
        userLocation: h_2<Area>,
        granted: Boolean
    ): a_2<Optional<Area>> {
        return if (granted) {
            userLocation.k { optional ->
                Optional.of(optional)
            }
        } else {
            // Without permission, only this empty Optional is handed on and the user's location is
            // never read.
            val location: Optional<Area> = Optional.empty()
            h_2.j(location)
        }
    }
}
