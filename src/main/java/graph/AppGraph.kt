package graph

import com.google.android.libraries.places.api.net.PlacesClient

/** Services the app sets up once: the place search client. */
class AppGraph(val placesClient: PlacesClient?) {
    companion object {
        /** Set by the app (or a test) once a place search client is available. */
        @Volatile
        var placesClient: PlacesClient? = null

        fun get(): AppGraph = AppGraph(placesClient)
    }
}
