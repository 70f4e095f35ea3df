/*
 * Fetches the unresolved incidents of a StatusPage.io-style API through Retrofit and Moshi. The
 * base URL and the component id both come from system properties, each with a fallback. The
 * Retrofit client is built lazily on the first fetch, and each fetch is wrapped in a Single.
 */
package statuspage

import app.api.InstantJsonAdapter
import com.dormeria.lib.incidents.data.StatusPageIncidentPage
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.rxjava3.core.Single
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET

/** The StatusPage.io API of the service-status page at [baseUrl] (setting [BASE_URL_PROPERTY]). */
class StatusPageService(private val baseUrl: String = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)) {

    private interface Api {
        /**
         * Resolved against baseUrl, so it must not start with a slash or it would replace the base
         * URL's path.
         */
        @GET("api/v2/incidents/unresolved.json")
        fun unresolvedIncidents(): Call<StatusPageIncidentPage>
    }

    /**
     * Built on first use, so a malformed baseUrl only fails at the first subscription; Retrofit
     * also rejects a base URL that does not end in a slash.
     */
    private val api by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(InstantJsonAdapter).add(KotlinJsonAdapterFactory()).build()))
            .build()
            .create(Api::class.java)
    }

    /**
     * The call runs synchronously on whatever scheduler subscribes, and each subscription sends a
     * new request; HTTP error codes arrive as a Response, while I/O or parsing failures fail the
     * Single.
     */
    fun fetchIncidentPage(): Single<Response<StatusPageIncidentPage>> =
        Single.fromCallable { api.unresolvedIncidents().execute() }

    companion object {
        const val BASE_URL_PROPERTY = "app.statuspage.baseUrl"
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8081/"
        const val COMPONENT_ID_PROPERTY = "app.statuspage.componentId"

        /** The status page's component of this app, whose incidents are shown (setting [COMPONENT_ID_PROPERTY]). */
        val componentId: String get() = System.getProperty(COMPONENT_ID_PROPERTY, "app")
    }
}
