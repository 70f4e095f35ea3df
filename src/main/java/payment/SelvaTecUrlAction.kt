/*
 * Fetches the provider's web page for adding a card or SEPA debit method, and wraps the outcome in
 * Result2.
 */
package payment

import api.ApiOutcomes
import app.api.PassengerApi
import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiCreateSelvaTecPaymentMethodRequest
import outcome.Result2
import strings.StringRes
import text.UiText
import java.io.IOException

/** Asks the backend for the provider's web page that adds a payment method of a [SelvaTecType]. */
abstract class TimeProvider {
    /**
     * apiName is the value sent in the request body.
     */
    enum class SelvaTecType(val apiName: String) { CARD("card"), SEPA_DEBIT("sepa_debit") }

    abstract suspend fun getSelvaTecUrl(type: SelvaTecType): Result2<String, ApiOutcomes.Message>
}

class SelvaTecUrlAction(
    private val passengerApi: () -> PassengerApi,
    private val accessToken: () -> String?,
) : TimeProvider() {
    /**
     * Success needs both a successful response and a URL in the body. Every other case, including
     * an IOException, becomes the same generic error message, and any other exception reaches the
     * caller.
     */
    override suspend fun getSelvaTecUrl(type: SelvaTecType): Result2<String, ApiOutcomes.Message> = try {
        // Both lambdas are invoked on each call, so the current API and token are read every time.
        // A null token still sends the header, with an empty value after "Bearer ".
        val response = passengerApi().createSelvaTecPaymentMethod(
            "Bearer ${accessToken().orEmpty()}",
            ApiBody(ApiCreateSelvaTecPaymentMethodRequest(type.apiName)),
        )
        val url = response.body()?.data?.url
        if (response.isSuccessful && url != null) Result2.ActionOutcomeSuccess(url)
        else Result2.ActionOutcomeFailure(ApiOutcomes.Message(UiText.fromResource(StringRes.errorGeneric)))
    } catch (e: IOException) {
        Result2.ActionOutcomeFailure(ApiOutcomes.Message(UiText.fromResource(StringRes.errorGeneric)))
    }
}
