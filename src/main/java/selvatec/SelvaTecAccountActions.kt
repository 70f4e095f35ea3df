/*
 * Two actions call the passenger API with a bearer token. One loads the user's profile as
 * InitialData to prefill the SelvaTec account form; the other submits that form and returns the
 * provider's redirect URL. The API and the token come through functions, so each call reads them
 * fresh. An IOException becomes a generic failure instead of being thrown, while any other
 * exception reaches the caller.
 */
package selvatec

import api.ApiOutcomes
import app.api.ItemIndexMatcher
import app.api.PassengerApi
import app.dorderio.Action
import app.dorderio.InitialData
import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiErrorBody
import com.dormeria.lib.api.models.ApiSelvaTecAccountRequest
import outcome.Result2
import strings.StringRes
import text.UiText
import org.json.JSONObject
import java.io.IOException

private fun genericError() = ApiOutcomes.Message(UiText.fromResource(StringRes.errorGeneric))

/** Loads what the backend knows of the user, to fill the SelvaTec account form. */
class LoadInitialDataAction(
    private val passengerApi: () -> PassengerApi,
    private val accessToken: () -> String?,
) {
    // Succeeds only when the response is successful and carries user data. Missing fields become
    // empty strings, and consents holds "marketing" only when the flag is true, so a false or null
    // flag gives an empty list. The country is used only to derive gender.
    suspend fun load(country: String): Result2<InitialData, ApiOutcomes.Message> = try {
        val response = passengerApi().getUser("Bearer ${accessToken().orEmpty()}")
        val user = response.body()?.data
        if (!response.isSuccessful || user == null) Result2.ActionOutcomeFailure(genericError())
        else Result2.ActionOutcomeSuccess(
            InitialData(
                firstName = user.firstName.orEmpty(),
                lastName = user.lastName.orEmpty(),
                phone = user.phoneNumber.orEmpty(),
                email = user.email.orEmpty(),
                consents = listOfNotNull("marketing".takeIf { user.marketingConsent == true }),
                gender = Action.of(country),
            )
        )
    } catch (e: IOException) {
        // Only transport failures are caught here; any other exception propagates to the caller.
        Result2.ActionOutcomeFailure(genericError())
    }
}

/**
 * Creates the user's SelvaTec account; the answer is the provider's page that adds the method. A provider
 * error that [errorHandler] reports (a 422) is told with the support contact, and the failure has no text of its own.
 */
class SubmitFormAction(
    private val passengerApi: () -> PassengerApi,
    private val accessToken: () -> String?,
    private val errorHandler: ItemIndexMatcher,
) {
    /**
     * The apiName values are the exact strings sent to the backend.
     */
    enum class PaymentMethod(val apiName: String) { CARD("card"), SEPA_DEBIT("sepa_debit"), PAYPAL("paypal") }

    enum class Gender(val apiName: String) { MALE("male"), FEMALE("female"), DIVERSE("diverse") }

    data class SubmitRequest(
        val gender: Gender,
        val firstName: String,
        val lastName: String,
        val email: String,
        val dateOfBirth: String,
        val fullName: String,
        val street: String,
        val paymentMethod: PaymentMethod?,
        val zipCode: String,
        val country: String,
        val city: String,
    )

    sealed class SubmitOutcome {
        data class Success(val redirectUrl: String) : SubmitOutcome()
        data class Failure(val error: UiText) : SubmitOutcome()
    }

    suspend fun submit(request: SubmitRequest): SubmitOutcome = try {
        val response = passengerApi().createSelvaTecCustomer(
            "Bearer ${accessToken().orEmpty()}",
            ApiBody(
                with(request) {
                    // The arguments are positional, so their order must match the request's
                    // constructor; a null payment method is sent as null.
                    ApiSelvaTecAccountRequest(
                        gender.apiName, firstName, lastName, email, dateOfBirth, fullName, street,
                        paymentMethod?.apiName, zipCode, country, city,
                    )
                }
            ),
        )
        val url = response.body()?.data?.url
        // Reads the top-level "error" object of the error body into at most one ApiError. A
        // missing or unparseable body gives an empty list.
        val errors = listOfNotNull(response.errorBody()?.string()?.let { runCatching { JSONObject(it) }.getOrNull()?.optJSONObject("error") }
            ?.let { ApiErrorBody.ApiError(it.optString("code"), it.optString("message")) })
        // Success needs both a successful status and a URL, so a 200 without a URL falls through
        // to the error checks. When errorHandler matches the errors with the status code, the
        // failure carries empty text; otherwise it carries the generic message.
        if (response.isSuccessful && url != null) SubmitOutcome.Success(url)
        else if (errorHandler.hasItemAt(errors, response.code())) SubmitOutcome.Failure(UiText.EMPTY)
        else SubmitOutcome.Failure(genericError().message)
    } catch (e: IOException) {
        // A network failure gives the same generic message as an unmatched backend error.
        SubmitOutcome.Failure(genericError().message)
    }
}
