/*
 * Implements CombinedApi by forwarding each call to a Retrofit PassengerApi and folding the
 * response into an ApiResult. Calls that return data go through call, which unwraps the ApiBody
 * envelope; calls whose body is ignored go through callUnit. Both use result, which maps a non-2xx
 * response through errorOf, an IOException to ConnectivityFailure and any other RuntimeException
 * to UnexpectedFailure, while letting coroutine cancellation through. Methods the passenger API
 * has no route for return noEndpoint's failure without sending anything. The token is read anew
 * for each request.
 */
package app.api

import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiBookingRequest
import com.dormeria.lib.api.models.ApiCancellationRequest
import com.dormeria.lib.api.models.ApiCancellationVoucherRequest
import com.dormeria.lib.api.models.ApiCaptchaRequest
import com.dormeria.lib.api.models.ApiClientChallengeRequest
import com.dormeria.lib.api.models.ApiCreateTipRequest
import com.dormeria.lib.api.models.ApiDeviceRequest
import com.dormeria.lib.api.models.ApiFailedPaymentRequest
import com.dormeria.lib.api.models.ApiFirebaseDebugRecordRequest
import com.dormeria.lib.api.models.ApiPersonalDiscountPurchaseRequest
import com.dormeria.lib.api.models.ApiPhoneVerificationRequest
import com.dormeria.lib.api.models.ApiPurchaseTicketingProductRequest
import com.dormeria.lib.api.models.ApiPurchasingCreditPackageRequest
import com.dormeria.lib.api.models.ApiRatingRequest
import com.dormeria.lib.api.models.ApiRedeemPromoCodeRequest
import com.dormeria.lib.api.models.ApiRenewTicketingVoucherRequest
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiRideInquiryRequest
import com.dormeria.lib.api.models.ApiRideRequest
import com.dormeria.lib.api.models.ApiRideSeriesRequest
import com.dormeria.lib.api.models.ApiSelvaTecAccountRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import com.dormeria.lib.api.models.ApiStationsRequest
import com.dormeria.lib.api.models.ApiUpdatePhoneNumberRequest
import com.dormeria.lib.api.models.ApiUpdateUserNotificationSettingsRequest
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import com.dormeria.lib.api.models.ApiUserFlagsRequest
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import model.RideFilterType
import model.TicketingProduct
import model.UserInfo
import retrofit2.Response
import java.io.IOException
import java.time.Instant
import kotlin.coroutines.cancellation.CancellationException

/**
 * CombinedApi over the passenger endpoints of [PassengerApi], built on the first call. Each call
 * sends the current access token and turns the response into an [ApiResult].
 */
class IokiService(
    passengerApi: () -> PassengerApi,
    private val accessToken: () -> String?,
) : CombinedApi {

    /**
     * lazy with its default synchronized mode, so concurrent first calls still build one
     * PassengerApi; through ApiClient.create, this also means the base URL property is read only
     * at the first request.
     */
    private val api by lazy(passengerApi)

    /**
     * A getter, so each request calls accessToken() again and picks up a refreshed token; a null
     * token leaves only the "Bearer " prefix.
     */
    private val bearer get() = "Bearer ${accessToken().orEmpty()}"

    /**
     * Unwraps the ApiBody envelope of a successful response; a 2xx with no body makes !! throw a
     * NullPointerException, which result turns into UnexpectedFailure.
     */
    private suspend fun <T> call(request: suspend () -> Response<ApiBody<T>>): ApiResult<T> =
        result(request) { it.body()!!.data }

    /**
     * Keeps only success or failure; whatever a successful response carries is dropped, so the
     * body type R does not matter.
     */
    private suspend fun <R> callUnit(request: suspend () -> Response<R>): ApiResult<Unit> =
        result(request) { }

    private suspend fun <R, T> result(request: suspend () -> Response<R>, data: (Response<R>) -> T): ApiResult<T> =
        try {
            // The request runs inside the try, so both sending and the data extraction below are
            // covered by the catches.
            val response = request()
            // isSuccessful means a 2xx status; only then is data called, so the body is read only
            // for successes and errorOf handles everything else.
            if (response.isSuccessful) ApiResult.Success(data(response)) else errorOf(response)
        } catch (e: IOException) {
            // Network-level failures such as no connection or a timeout arrive as IOException;
            // Errors and other non-runtime throwables are not caught and reach the caller.
            ApiResult.ApiOutcome.ConnectivityFailure(e)
        } catch (e: CancellationException) {
            // The order of the catches matters: CancellationException extends
            // IllegalStateException, a RuntimeException, so without this branch first a cancelled
            // coroutine would come back as UnexpectedFailure instead of stopping.
            throw e
        } catch (e: RuntimeException) {
            ApiResult.ApiOutcome.UnexpectedFailure(e)
        }

    /**
     * Reads the error body as a JSON object and looks for an "error" object inside it. For
     * example, status 422 with {"error":{"code":"x","message":"Bad"}} gives ErrorResponseBody(422,
     * "x", "Bad"). A missing, blank or unparsable body, a missing "error" key, or an "error" that
     * is not an object all fall back to StatusError with only the status.
     */
    private fun errorOf(response: Response<*>): ApiResult.ApiOutcome.ApiErrorResponse {
        // runCatching turns a parse failure into null, so a malformed body falls back to
        // StatusError instead of throwing; string() consumes the error body, so it can be read
        // only once.
        val error = response.errorBody()?.string()?.takeIf { it.isNotBlank() }
            ?.let { runCatching { errorAdapter.fromJson(it) }.getOrNull() }
            ?.get("error") as? Map<*, *>
            ?: return ApiResult.ApiOutcome.ApiErrorResponse.StatusError(response.code())
        // code and message are cast separately, so a non-string value in either becomes null while
        // the other may still be set.
        return ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody(
            response.code(), error["code"] as? String, error["message"] as? String,
        )
    }

    /**
     * The UnsupportedOperationException names the method, so logs show which call has no route;
     * callers see it as an ordinary unexpected failure.
     */
    private fun <T> noEndpoint(name: String): ApiResult<T> =
        ApiResult.ApiOutcome.UnexpectedFailure(UnsupportedOperationException("The passenger API has no endpoint for $name"))

    override suspend fun deleteUser() = callUnit { api.requestAccountDeletion(bearer) }

    /**
     * Typed with Nothing: ApiResult's T is covariant, so ApiResult<Nothing> satisfies whatever
     * result type CombinedApi declares for these methods.
     */
    override suspend fun getSession() = noEndpoint<Nothing>("getSession")

    override suspend fun getMarketingSession() = noEndpoint<Nothing>("getMarketingSession")

    /**
     * getUser and getCurrentUser both call the same getUser endpoint.
     */
    override suspend fun getUser() = call { api.getUser(bearer) }

    override suspend fun getUserSettings() = noEndpoint<Nothing>("getUserSettings")

    override suspend fun selvaTecAccount(apiSelvaTecAccountRequest: ApiSelvaTecAccountRequest) =
        call { api.createSelvaTecCustomer(bearer, ApiBody(apiSelvaTecAccountRequest)) }

    override suspend fun logout() = call { api.logout(bearer) }

    override suspend fun registerDevice(apiDeviceRequest: ApiDeviceRequest) =
        call { api.registerDevice(bearer, ApiBody(apiDeviceRequest)) }

    /**
     * requestToken, submitClientChallenge, verifyCaptcha, verifyPhoneNumber and getAppConfig call
     * their endpoints without the bearer argument, so they work before any token exists.
     */
    override suspend fun requestToken(apiRequestTokenRequest: ApiRequestTokenRequest) =
        call { api.requestToken(ApiBody(apiRequestTokenRequest)) }

    override suspend fun signUp(apiSignUpRequest: ApiSignUpRequest) = call { api.signUp(bearer, ApiBody(apiSignUpRequest)) }

    override suspend fun submitClientChallenge(id: String, apiClientChallengeRequest: ApiClientChallengeRequest) =
        callUnit { api.submitClientChallengeSolution(id, ApiBody(apiClientChallengeRequest)) }

    override suspend fun updatePhoneNumber(apiUpdatePhoneNumberRequest: ApiUpdatePhoneNumberRequest) =
        call { api.updatePhoneNumber(bearer, ApiBody(apiUpdatePhoneNumberRequest)) }

    override suspend fun updateUser(apiUpdateUserRequest: ApiUpdateUserRequest) =
        call { api.updateUser(bearer, ApiBody(apiUpdateUserRequest)) }

    override suspend fun updateUserFlags(apiUserFlagsRequest: ApiUserFlagsRequest) =
        call { api.updateUserFlags(bearer, ApiBody(apiUserFlagsRequest)) }

    override suspend fun updateUserInfo(userInfo: UserInfo) = noEndpoint<Nothing>("updateUserInfo")

    override suspend fun verifyCaptcha(sessionId: String, apiCaptchaRequest: ApiCaptchaRequest) =
        callUnit { api.submitCaptchaSolution(sessionId, ApiBody(apiCaptchaRequest)) }

    override suspend fun verifyPhoneNumber(apiPhoneVerificationRequest: ApiPhoneVerificationRequest) =
        call { api.requestPhoneVerification(ApiBody(apiPhoneVerificationRequest)) }

    override suspend fun cancelRide(rideId: String, apiCancellationRequest: ApiCancellationRequest) =
        call { api.cancelRide(bearer, rideId, ApiBody(apiCancellationRequest)) }

    override suspend fun cancelRideWithVoucher(rideId: String, apiCancellationVoucherRequest: ApiCancellationVoucherRequest) =
        call { api.createCancellationVoucher(bearer, rideId, ApiBody(apiCancellationVoucherRequest)) }

    /**
     * createBooking goes through callUnit, so callers get Unit however the backend answers a
     * successful booking.
     */
    override suspend fun createBooking(rideId: String, apiBookingRequest: ApiBookingRequest) =
        callUnit { api.bookRide(bearer, rideId, ApiBody(apiBookingRequest)) }

    override suspend fun createRide(apiRideRequest: ApiRideRequest) = call { api.createRide(bearer, ApiBody(apiRideRequest)) }

    override suspend fun createRideSeries(rideId: String, apiRideSeriesRequest: ApiRideSeriesRequest) =
        call { api.createRideSeries(bearer, rideId, ApiBody(apiRideSeriesRequest)) }

    override suspend fun createTip(rideId: String, apiCreateTipRequest: ApiCreateTipRequest) =
        call { api.createTip(bearer, rideId, ApiBody(apiCreateTipRequest)) }

    /**
     * Several methods map to endpoints with other names, for example getActiveRide to
     * getCurrentRide, getCreditBalance to getServiceCredits, getPromoCodes to
     * getRedeemedPromoCodes and getFirebaseConfig to getFirebaseToken.
     */
    override suspend fun getActiveRide() = call { api.getCurrentRide(bearer) }

    override suspend fun getRide(rideId: String) = call { api.getRide(bearer, rideId) }

    override suspend fun getRideAtTime(rideId: String, instant: Instant) = noEndpoint<Nothing>("getRideAtTime")

    override suspend fun getRideEstimate(rideFilterType: RideFilterType, count: Int) = noEndpoint<Nothing>("getRideEstimate")

    override suspend fun getRideOptions(rideId: String, values: List<String>) = noEndpoint<Nothing>("getRideOptions")

    override suspend fun getRideReceipt(rideId: String) = noEndpoint<Nothing>("getRideReceipt")

    override suspend fun getRideRecord(id: Int) = noEndpoint<Nothing>("getRideRecord")

    override suspend fun getRideSeries(id: String) = call { api.getRideSeriesById(bearer, id) }

    override suspend fun inquireRide(apiRideInquiryRequest: ApiRideInquiryRequest) =
        call { api.inquireRide(bearer, ApiBody(apiRideInquiryRequest)) }

    override suspend fun getSchedules(url: String, time: Instant?) = call { api.getSchedules(bearer, url, time) }

    override suspend fun requestPhoneCall(rideId: String) = callUnit { api.requestPhoneCall(bearer, rideId) }

    override suspend fun rateRide(rideId: String, apiRatingRequest: ApiRatingRequest) =
        call { api.rateRide(bearer, rideId, ApiBody(apiRatingRequest)) }

    override suspend fun searchRides(query: String, states: List<String>, page: Int, perPage: Int, order: String) =
        noEndpoint<Nothing>("searchRides")

    override suspend fun activateCode(promoCodeId: String, email: String) = noEndpoint<Nothing>("activateCode")

    override suspend fun deletePaymentMethod(paymentMethodId: String) =
        callUnit { api.deletePaymentMethod(bearer, paymentMethodId) }

    override suspend fun createPaymentMethod(apiPaymentMethodCreationRequest: com.dormeria.lib.api.models.ApiPaymentMethodCreationRequest) =
        call { api.createPaymentMethod(bearer, ApiBody(apiPaymentMethodCreationRequest)) }

    override suspend fun getPaypalClientToken() = call { api.getPaypalClientToken(bearer) }

    override suspend fun createSetupIntent() = call { api.createSetupIntent(bearer) }

    override suspend fun getCreditBalance() = call { api.getServiceCredits(bearer) }

    override suspend fun getCreditPackage(creditPackageId: String) = noEndpoint<Nothing>("getCreditPackage")

    override suspend fun getDiscounts() = noEndpoint<Nothing>("getDiscounts")

    override suspend fun getFailedPayments() = noEndpoint<Nothing>("getFailedPayments")

    override suspend fun getPaymentDetails(id: String) = noEndpoint<Nothing>("getPaymentDetails")

    override suspend fun getAvailableProducts() = noEndpoint<Nothing>("getAvailableProducts")

    override suspend fun getPaymentMethods() = call { api.getPaymentMethods(bearer) }

    /**
     * Without override these two are not members of CombinedApi and are reachable only through a
     * reference typed as this class.
     */
    suspend fun getPersonalDiscounts() = call { api.getPersonalDiscounts(bearer) }

    suspend fun getPersonalDiscountTypes() = call { api.getPersonalDiscountTypes(bearer) }

    override suspend fun getPromoCodes() = call { api.getRedeemedPromoCodes(bearer) }

    override suspend fun getPurchaseHistory() = noEndpoint<Nothing>("getPurchaseHistory")

    override suspend fun getCreditProducts(id: String) = call { api.getCreditPackages(bearer, id) }

    /**
     * Unlike call, this reads body()?.data, so a 2xx without a body gives Success(null) rather
     * than an UnexpectedFailure.
     */
    override suspend fun redeemPromoCode(apiRedeemPromoCodeRequest: ApiRedeemPromoCodeRequest) =
        result({ api.redeemPromoCode(bearer, ApiBody(apiRedeemPromoCodeRequest)) }) { it.body()?.data }

    override suspend fun retryFailedPayment(apiFailedPaymentRequest: ApiFailedPaymentRequest) =
        call { api.retryFailedPayment(bearer, ApiBody(apiFailedPaymentRequest)) }

    override suspend fun purchaseCreditPackage(apiPurchasingCreditPackageRequest: ApiPurchasingCreditPackageRequest) =
        call { api.purchaseCreditPackage(bearer, ApiBody(apiPurchasingCreditPackageRequest)) }

    override suspend fun purchasePersonalDiscount(apiPersonalDiscountPurchaseRequest: ApiPersonalDiscountPurchaseRequest) =
        call { api.purchasePersonalDiscount(bearer, ApiBody(apiPersonalDiscountPurchaseRequest)) }

    override suspend fun checkTicketAvailability(ticketingProduct: TicketingProduct, id: String, count: Int) =
        noEndpoint<Nothing>("checkTicketAvailability")

    override suspend fun getTicketingProduct(productId: Int) = noEndpoint<Nothing>("getTicketingProduct")

    override suspend fun getTicketingVoucher(voucherId: String) = call { api.getTicketingVoucher(bearer, voucherId) }

    override suspend fun getActiveUserTicketingVouchers(page: Int) = call { api.getActiveUserTicketingVouchers(bearer, page) }

    override suspend fun cancelVoucherSubscription(voucherId: String) = call { api.cancelVoucherSubscription(bearer, voucherId) }

    override suspend fun getTicketingVouchers(id: String) = noEndpoint<Nothing>("getTicketingVouchers")

    override suspend fun getTicketingZone(zoneId: Int) = noEndpoint<Nothing>("getTicketingZone")

    override suspend fun purchaseTicketingProduct(productId: String, apiPurchaseTicketingProductRequest: ApiPurchaseTicketingProductRequest) =
        call { api.purchaseTicketingProduct(bearer, productId, ApiBody(apiPurchaseTicketingProductRequest)) }

    override suspend fun renewTicketingVoucher(voucherId: String, apiRenewTicketingVoucherRequest: ApiRenewTicketingVoucherRequest) =
        call { api.renewTicketingVoucher(bearer, voucherId, ApiBody(apiRenewTicketingVoucherRequest)) }

    override suspend fun getBootstrap() = call { api.getBootstrap(bearer) }

    override suspend fun getAppConfig() = call { api.getClientInfo() }

    override suspend fun getCurrentUser() = call { api.getUser(bearer) }

    override suspend fun getFeatureFlags() = call { api.getFeatureFlags(bearer) }

    override suspend fun getFirebaseConfig() = call { api.getFirebaseToken(bearer) }

    override suspend fun getLegalInfo() = call { api.getLegalInfo(bearer) }

    override suspend fun getNotificationSettings() = call { api.getNotificationSettings(bearer) }

    /**
     * The request object is spread into separate arguments: the name, the product id, and the
     * bounding box as minimum and maximum longitude followed by minimum and maximum latitude.
     */
    override suspend fun getStations(apiStationsRequest: ApiStationsRequest) = call {
        api.getStations(
            bearer, apiStationsRequest.name, apiStationsRequest.productId,
            apiStationsRequest.minLng, apiStationsRequest.maxLng, apiStationsRequest.minLat, apiStationsRequest.maxLat,
        )
    }

    override suspend fun getSupportInfo() = call { api.getSupportInfo(bearer) }

    override suspend fun getVenues() = call { api.getVenues(bearer) }

    override suspend fun postFirebaseDebugRecord(recordId: String, apiFirebaseDebugRecordRequest: ApiFirebaseDebugRecordRequest) =
        callUnit { api.confirmFirebaseDebugRecord(bearer, recordId, ApiBody(apiFirebaseDebugRecordRequest)) }

    /**
     * userId comes second here but right after the bearer in the endpoint call.
     */
    override suspend fun updateNotificationSettings(
        apiUpdateUserNotificationSettingsRequest: ApiUpdateUserNotificationSettingsRequest,
        userId: String,
    ) = call { api.updateNotificationSettings(bearer, userId, ApiBody(apiUpdateUserNotificationSettingsRequest)) }

    private companion object {
        /**
         * One adapter shared by all instances, built without custom adapters; Moshi then reads
         * nested objects as maps and numbers as Double, which is why errorOf reads the fields with
         * as? casts.
         */
        val errorAdapter = Moshi.Builder().build()
            .adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    }
}
