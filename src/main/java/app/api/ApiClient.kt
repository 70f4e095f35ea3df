package app.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.create

object ApiClient {
    /** The setting that holds the backend's base URL; the start command and tests set it. */
    const val BASE_URL_PROPERTY = "app.api.baseUrl"

    private const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/"

    val baseUrl: String get() = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL

    private val moshi = Moshi.Builder().add(InstantJsonAdapter).add(com.dormeria.lib.api.models.ApiFailedPaymentResponse.Adapter)
        .add(KotlinJsonAdapterFactory()).build()

    /** Sees every backend response; the Application passes 401s on as logouts and reads the server's clock. */
    @Volatile
    var responseListener: (okhttp3.Response) -> Unit = {}

    fun passengerApi(baseUrl: String = this.baseUrl): PassengerApi =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().addInterceptor { chain -> chain.proceed(chain.request()).also { responseListener(it) } }.build())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create()

    /** The base URL is read when the first request is sent. */
    fun create(accessToken: () -> String?): CombinedApi = IokiService({ passengerApi() }, accessToken)
}
