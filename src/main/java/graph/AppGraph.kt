package graph

import android.location.Geocoder
import com.google.android.libraries.places.api.net.PlacesClient

/** Services the app sets up once: the place search client, and the geocoder of address lookups. */
class AppGraph(val placesClient: PlacesClient?) {
    companion object {
        /** Set by the app (or a test) once a place search client is available. */
        @Volatile
        var placesClient: PlacesClient? = null

        /** Set by a test to answer address lookups; else the platform's geocoder answers. */
        @Volatile
        var geocoder: Geocoder? = null

        fun get(): AppGraph = AppGraph(placesClient)
    }
}
