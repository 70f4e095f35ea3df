/*
 * Declares place autocomplete and place detail lookups as RxJava Singles. One interface uses the
 * app's models, the other the Places SDK's request and response types. RetryStatusCodes lists the
 * Google API status codes for network error, timeout and interruption.
 */
package places

import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import io.reactivex.rxjava3.core.Single
import model.AutocompletePredictionItem
import model.AutocompleteRequest
import model.PlaceDetails

interface AutocompleteRepository {
    fun autocomplete(request: AutocompleteRequest): Single<List<AutocompletePredictionItem>>
    fun fetchPlaceDetails(placeId: String): Single<PlaceDetails>
}

interface PlacesApi {
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Single<FindAutocompletePredictionsResponse>
    fun fetchPlace(request: FetchPlaceRequest): Single<FetchPlaceResponse>
}

internal object RetryStatusCodes {
    /**
     * Builds a new list on each call.
     */
    fun statusCodes(): List<Int> = listOf(
        CommonStatusCodes.NETWORK_ERROR,
        CommonStatusCodes.TIMEOUT,
        CommonStatusCodes.INTERRUPTED,
    )
}
