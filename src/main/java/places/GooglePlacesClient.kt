/*
 * Adapts the Places SDK client's Task-based calls into RxJava Singles for PlacesApi. Each Task
 * gets success, cancel and failure listeners that end the Single. Failures carrying a status code
 * listed by RetryStatusCodes are wrapped in PlacesException, and other failures pass through as
 * they are.
 */
package places

import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.gms.common.api.ApiException
import io.reactivex.rxjava3.core.Single
import model.PlacesException
import java.util.concurrent.CancellationException

internal class GooglePlacesClient(private val placesClient: PlacesClient) : PlacesApi {

    override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Single<FindAutocompletePredictionsResponse> {
        return placesClient.findAutocompletePredictions(request)
            .toSingle()
    }

    override fun fetchPlace(request: FetchPlaceRequest): Single<FetchPlaceResponse> {
        return placesClient.fetchPlace(request)
            .toSingle()
    }

    /**
     * Listeners are attached on subscription, and disposing the Single does not cancel the
     * underlying Task.
     */
    private fun <T> Task<T>.toSingle(): Single<T> = Single.create { emitter ->
        this.apply {
            // Success is skipped after disposal, while the error paths use tryOnError so late
            // errors are not routed to the global RxJava error handler.
            addOnSuccessListener { result ->
                if (!emitter.isDisposed) emitter.onSuccess(result)
            }
            addOnCanceledListener {
                emitter.tryOnError(CancellationException("Request was canceled"))
            }
            // An ApiException whose status code is in the retry set becomes a PlacesException with
            // its message, or empty text if it has none; any other exception is passed on
            // unchanged.
            addOnFailureListener { exception ->
                val resolvedError = (exception as? ApiException)
                    ?.takeIf { it.statusCode in RetryStatusCodes.statusCodes() }
                    ?.let { PlacesException(it.localizedMessage ?: "", it) }
                    ?: exception
                emitter.tryOnError(resolvedError)

            }
        }
    }
}
