/*
 * Declares the HTTP calls of a passenger backend as a Retrofit interface. Retrofit generates the
 * implementation and turns each suspend method into one request, taking the HTTP method and path
 * from the annotation. Every request and response payload is wrapped in ApiBody. Each call returns
 * a retrofit2 Response, so a non-2xx status comes back as an object to inspect rather than as an
 * exception, while transport failures are thrown from the suspend call itself. Most calls take the
 * Authorization value as a plain string parameter. Five calls send no such header: the token
 * request, both solution submissions, the phone verification request and the client info call.
 * Nothing here keeps state, so each call stands alone.
 */
package app.api

import com.dormeria.lib.api.models.ApiAuthenticatedUserResponse
import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiBookingRequest
import com.dormeria.lib.api.models.ApiBootstrapResponse
import com.dormeria.lib.api.models.ApiCalculateNewFareRequest
import com.dormeria.lib.api.models.ApiCancellationRequest
import com.dormeria.lib.api.models.ApiCancellationVoucherRequest
import com.dormeria.lib.api.models.ApiCancellationVoucherResponse
import com.dormeria.lib.api.models.ApiCaptchaRequest
import com.dormeria.lib.api.models.ApiClientChallengeRequest
import com.dormeria.lib.api.models.ApiClientInfoResponse
import com.dormeria.lib.api.models.ApiCreateSelvaTecPaymentMethodRequest
import com.dormeria.lib.api.models.ApiCreateTipRequest
import com.dormeria.lib.api.models.ApiDeviceRequest
import com.dormeria.lib.api.models.ApiDeviceResponse
import com.dormeria.lib.api.models.ApiFailedPaymentRequest
import com.dormeria.lib.api.models.ApiFailedPaymentResponse
import com.dormeria.lib.api.models.ApiFailedPayment
import com.dormeria.lib.api.models.ApiFareResponse
import com.dormeria.lib.api.models.ApiFirebaseDebugRecordRequest
import com.dormeria.lib.api.models.ApiFirebaseTokenResponse
import com.dormeria.lib.api.models.ApiSelvaTecAccountRequest
import com.dormeria.lib.api.models.ApiSelvaTecUrlResponse
import com.dormeria.lib.api.models.ApiLegalInfoResponse
import com.dormeria.lib.api.models.ApiMarketingResponse
import com.dormeria.lib.api.models.ApiPaymentMethodCreationRequest
import com.dormeria.lib.api.models.ApiPaymentMethodResponse
import com.dormeria.lib.api.models.ApiPaypalClientTokenResponse
import com.dormeria.lib.api.models.ApiPersonalDiscountPurchaseRequest
import com.dormeria.lib.api.models.ApiPersonalDiscountResponse
import com.dormeria.lib.api.models.ApiPersonalDiscountTypeResponse
import com.dormeria.lib.api.models.ApiPhoneVerificationRequest
import com.dormeria.lib.api.models.ApiPhoneVerificationResponse
import com.dormeria.lib.api.models.ApiProviderNotificationSettingsResponse
import com.dormeria.lib.api.models.ApiPurchaseTicketingProductRequest
import com.dormeria.lib.api.models.ApiPurchasedCreditPackageResponse
import com.dormeria.lib.api.models.ApiPurchasingCreditPackageRequest
import com.dormeria.lib.api.models.ApiRatingRequest
import com.dormeria.lib.api.models.ApiRatingResponse
import com.dormeria.lib.api.models.ApiRedeemPromoCodeRequest
import com.dormeria.lib.api.models.ApiRedeemReferralCodeRequest
import com.dormeria.lib.api.models.ApiRedeemedPromoCodeResponse
import com.dormeria.lib.api.models.ApiRenewTicketingVoucherRequest
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiRequestTokenResponse
import com.dormeria.lib.api.models.ApiRideInquiryRequest
import com.dormeria.lib.api.models.ApiRideInquiryResponse
import com.dormeria.lib.api.models.ApiRideRequest
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.lib.api.models.ApiRideSeriesRequest
import com.dormeria.lib.api.models.ApiRideSeriesResponse
import com.dormeria.lib.api.models.ApiScheduleResponse
import com.dormeria.lib.api.models.ApiSignUpRequest
import com.dormeria.lib.api.models.ApiStationResponse
import com.dormeria.lib.api.models.ApiStripeSetupIntentResponse
import com.dormeria.lib.api.models.ApiTicketingProductResponse
import com.dormeria.lib.api.models.ApiTicketingVoucherResponse
import com.dormeria.lib.api.models.ApiTipResponse
import com.dormeria.lib.api.models.ApiUpdatePassengersForRideRequest
import com.dormeria.lib.api.models.ApiUpdatePhoneNumberRequest
import com.dormeria.lib.api.models.ApiUpdateUserNotificationSettingsRequest
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import com.dormeria.lib.api.models.ApiUserFlagsRequest
import com.dormeria.lib.api.models.ApiUserNotificationSettingsResponse
import com.dormeria.lib.api.models.ApiVenueResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import retrofit2.Response
import java.time.Instant

/**
 * Every path begins with a slash, so Retrofit resolves it against the root of the base URL's host
 * and ignores any path the base URL carries. Several methods share a path and differ only in HTTP
 * method or query values. Kotlin fills default arguments at the call site, so Retrofit still
 * receives every query parameter and sends the default values as well.
 */
interface PassengerApi {
    /**
     * Carries only the wrapped request body and no Authorization header, so it can be called
     * without any prior credential string.
     */
    @POST("/api/passenger/request_tokens")
    suspend fun requestToken(@Body body: ApiBody<ApiRequestTokenRequest>): Response<ApiBody<ApiRequestTokenResponse>>

    /**
     * filter and rideId have no defaults and must always be supplied. Called with only the
     * required arguments, the query carries page=1 and per_page=10 next to filter and ride_id.
     */
    @GET("/api/passenger/ticketing/products")
    suspend fun getAllTicketingProducts(
        @Header("Authorization") bearerToken: String,
        @Query("filter") filter: String,
        @Query("ride_id") rideId: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 10,
    ): Response<ApiBody<List<ApiTicketingProductResponse>>>

    /**
     * The id argument fills the {id} segment of the path. The result type is Unit, so any response
     * body is discarded and only the status and headers are of use.
     */
    @POST("/api/passenger/captchas/{id}/solution")
    suspend fun submitCaptchaSolution(
        @Path("id") id: String,
        @Body body: ApiBody<ApiCaptchaRequest>,
    ): Response<Unit>

    /**
     * The bearerToken string is sent verbatim as the whole Authorization header value, so any
     * scheme prefix must already be part of it; the same holds for every method below that takes
     * this parameter.
     */
    @POST("/api/passenger/ride_inquiry")
    suspend fun inquireRide(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiRideInquiryRequest>,
    ): Response<ApiBody<ApiRideInquiryResponse>>

    /**
     * Takes no Authorization header, like requestToken, and sends only the wrapped verification
     * request.
     */
    @POST("/api/passenger/phone_verification_requests")
    suspend fun requestPhoneVerification(
        @Body body: ApiBody<ApiPhoneVerificationRequest>,
    ): Response<ApiBody<ApiPhoneVerificationResponse>>

    @GET
    suspend fun getSchedules(
        @Header("Authorization") bearerToken: String,
        @Url url: String,
        @Query("time") time: Instant?,
    ): Response<ApiBody<List<ApiScheduleResponse>>>

    /**
     * Has no parameters at all, so the request carries neither an Authorization header nor a
     * query.
     */
    @GET("/api/passenger/client")
    suspend fun getClientInfo(): Response<ApiBody<ApiClientInfoResponse>>

    @POST("/api/passenger/devices")
    suspend fun registerDevice(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiDeviceRequest>,
    ): Response<ApiBody<ApiDeviceResponse>>

    /**
     * Returns the purchased package in the same response type that getServiceCredits lists.
     */
    @POST("/api/passenger/service_credits")
    suspend fun purchaseCreditPackage(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiPurchasingCreditPackageRequest>,
    ): Response<ApiBody<ApiPurchasedCreditPackageResponse>>

    /**
     * A POST with no body parameter, so the Authorization header is the only input the caller
     * controls.
     */
    @POST("/api/passenger/selvatec/paypal_client_token")
    suspend fun getPaypalClientToken(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<ApiPaypalClientTokenResponse>>

    @PUT("/api/passenger/user")
    suspend fun signUp(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiSignUpRequest>,
    ): Response<ApiBody<ApiAuthenticatedUserResponse>>

    /**
     * Shares its endpoint with getInactiveUserTicketingVouchers; only the default filter differs.
     * page has no default here and must be given. Passing filter explicitly makes either method
     * fetch the other's set.
     */
    @GET("/api/passenger/ticketing/vouchers")
    suspend fun getActiveUserTicketingVouchers(
        @Header("Authorization") bearerToken: String,
        @Query("page") page: Int,
        @Query("filter") filter: String = "active",
        @Query("per_page") perPage: Int = 10,
    ): Response<ApiBody<List<ApiTicketingVoucherResponse>>>

    /**
     * The ride id fills the {id} segment, and the wrapped request body is posted under that ride.
     */
    @POST("/api/passenger/rides/{id}/cancellation_voucher")
    suspend fun createCancellationVoucher(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
        @Body body: ApiBody<ApiCancellationVoucherRequest>,
    ): Response<ApiBody<ApiCancellationVoucherResponse>>

    /**
     * Paged like the other lists, with page 1 and 10 per page unless given.
     */
    @GET("/api/passenger/ride_series")
    suspend fun getRideSeriesList(
        @Header("Authorization") bearerToken: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 10,
    ): Response<ApiBody<List<ApiRideSeriesResponse>>>

    @GET("/api/passenger/rides/current")
    suspend fun getCurrentRide(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<ApiRideResponse>>

    /**
     * Patches one settings entry by id and returns only that entry, not the whole list from
     * getNotificationSettings.
     */
    @PATCH("/api/passenger/notification_settings/{id}")
    suspend fun updateNotificationSettings(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
        @Body body: ApiBody<ApiUpdateUserNotificationSettingsRequest>,
    ): Response<ApiBody<ApiUserNotificationSettingsResponse>>

    /**
     * The parameter named rideId fills the {id} segment of this path. The result is
     * Response<Void>, so no body is parsed and success can be judged only from the status.
     */
    @POST("/api/passenger/firebase_debug_records/{id}/confirm")
    suspend fun confirmFirebaseDebugRecord(
        @Header("Authorization") bearerToken: String,
        @Path("id") rideId: String,
        @Body body: ApiBody<ApiFirebaseDebugRecordRequest>,
    ): Response<Void>

    @PATCH("/api/passenger/user")
    suspend fun updateUser(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiUpdateUserRequest>,
    ): Response<ApiBody<ApiAuthenticatedUserResponse>>

    @POST("/api/passenger/payment_methods/setup_intent")
    suspend fun createSetupIntent(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<ApiStripeSetupIntentResponse>>

    /**
     * Returns Response<Void>, so a redeemed referral yields no payload; only the status shows
     * whether it was accepted.
     */
    @POST("/api/passenger/user/referral")
    suspend fun redeemReferralCode(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiRedeemReferralCodeRequest>,
    ): Response<Void>

    /**
     * Here the path id comes before the header parameter. Retrofit binds each argument by its
     * annotation, not by position, so the order changes nothing in the request; it only matters to
     * positional Kotlin callers.
     */
    @POST("/api/passenger/rides/{id}/fare_preview")
    suspend fun previewFare(
        @Path("id") id: String,
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiCalculateNewFareRequest>,
    ): Response<ApiBody<ApiFareResponse>>

    /**
     * Posts the full passenger update for the ride and returns the ride as the server then holds
     * it.
     */
    @POST("/api/passenger/rides/{id}/passengers")
    suspend fun updateRidePassengers(
        @Path("id") id: String,
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiUpdatePassengersForRideRequest>,
    ): Response<ApiBody<ApiRideResponse>>

    @GET("/api/passenger/notification_settings/available")
    suspend fun getNotificationSettingsAvailable(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<List<ApiProviderNotificationSettingsResponse>>>

    @POST("/api/passenger/ticketing/products/{id}/purchase")
    suspend fun purchaseTicketingProduct(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
        @Body body: ApiBody<ApiPurchaseTicketingProductRequest>,
    ): Response<ApiBody<ApiTicketingVoucherResponse>>

    @GET("/api/passenger/venues")
    suspend fun getVenues(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<List<ApiVenueResponse>>>

    /**
     * Identical to getActiveUserTicketingVouchers except that filter defaults to inactive.
     */
    @GET("/api/passenger/ticketing/vouchers")
    suspend fun getInactiveUserTicketingVouchers(
        @Header("Authorization") bearerToken: String,
        @Query("page") page: Int,
        @Query("filter") filter: String = "inactive",
        @Query("per_page") perPage: Int = 10,
    ): Response<ApiBody<List<ApiTicketingVoucherResponse>>>

    @GET("/api/passenger/personal_discounts")
    suspend fun getPersonalDiscounts(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<List<ApiPersonalDiscountResponse>>>

    /**
     * The payload type is nullable, so a successful response may carry an ApiBody with a null
     * payload. Callers must check the payload itself, not only isSuccessful.
     */
    @POST("/api/passenger/redeemed_promo_codes")
    suspend fun redeemPromoCode(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiRedeemPromoCodeRequest>,
    ): Response<ApiBody<ApiRedeemedPromoCodeResponse?>>

    @GET("/api/passenger/payment_methods")
    suspend fun getPaymentMethods(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<List<ApiPaymentMethodResponse>>>

    @GET("/api/passenger/personal_discount_types")
    suspend fun getPersonalDiscountTypes(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<List<ApiPersonalDiscountTypeResponse>>>

    /**
     * Like submitCaptchaSolution, it sends no Authorization header and discards any response body
     * as Unit.
     */
    @POST("/api/passenger/client_challenges/{id}/solution")
    suspend fun submitClientChallengeSolution(
        @Path("id") id: String,
        @Body body: ApiBody<ApiClientChallengeRequest>,
    ): Response<Unit>

    /**
     * Declared as Response<Void?>, so no body is read. A 2xx status is the only sign that the call
     * was placed.
     */
    @POST("/api/passenger/rides/{id}/phone_call")
    suspend fun requestPhoneCall(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
    ): Response<Void?>

    @POST("/api/passenger/ticketing/vouchers/{id}/subscription_cancellation")
    suspend fun cancelVoucherSubscription(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
    ): Response<ApiBody<ApiTicketingVoucherResponse>>

    @POST("/api/passenger/rides/{id}/rating")
    suspend fun rateRide(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
        @Body body: ApiBody<ApiRatingRequest>,
    ): Response<ApiBody<ApiRatingResponse>>

    /**
     * query and productId are always sent. Each of the four box coordinates is dropped from the
     * URL when null, so a caller may send a full box, a partial one, or none. For example, only
     * xMin = 1.5f adds just xmin=1.5 to query and product_id.
     */
    @GET("/api/passenger/stations")
    suspend fun getStations(
        @Header("Authorization") bearerToken: String,
        @Query("query") query: String,
        @Query("product_id") productId: String,
        @Query("xmin") xMin: Float?,
        @Query("xmax") xMax: Float?,
        @Query("ymin") yMin: Float?,
        @Query("ymax") yMax: Float?,
    ): Response<ApiBody<List<ApiStationResponse>>>

    /**
     * Returns the same URL response type as createSelvaTecCustomer; both post a wrapped request
     * under the selvatec path.
     */
    @POST("/api/passenger/selvatec/payment_method")
    suspend fun createSelvaTecPaymentMethod(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiCreateSelvaTecPaymentMethodRequest>,
    ): Response<ApiBody<ApiSelvaTecUrlResponse>>

    @GET("/api/passenger/notification_settings")
    suspend fun getNotificationSettings(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<List<ApiUserNotificationSettingsResponse>>>

    @GET("/api/passenger/firebase_token")
    suspend fun getFirebaseToken(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<ApiFirebaseTokenResponse>>

    /**
     * Creates the series from an existing ride, identified through the {id} segment, rather than
     * through a standalone endpoint.
     */
    @POST("/api/passenger/rides/{id}/ride_series")
    suspend fun createRideSeries(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
        @Body body: ApiBody<ApiRideSeriesRequest>,
    ): Response<ApiBody<ApiRideSeriesResponse>>

    /**
     * The payment method id fills the path segment. No body is read back, so the status alone
     * shows whether the delete succeeded.
     */
    @DELETE("/api/passenger/payment_methods/{id}")
    suspend fun deletePaymentMethod(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
    ): Response<Void?>

    @POST("/api/passenger/user/flags")
    suspend fun updateUserFlags(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiUserFlagsRequest>,
    ): Response<ApiBody<ApiAuthenticatedUserResponse>>

    @POST("/api/passenger/rides/{id}/tip")
    suspend fun createTip(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
        @Body body: ApiBody<ApiCreateTipRequest>,
    ): Response<ApiBody<ApiTipResponse>>

    @POST("/api/passenger/personal_discounts")
    suspend fun purchasePersonalDiscount(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiPersonalDiscountPurchaseRequest>,
    ): Response<ApiBody<ApiPersonalDiscountResponse>>

    /**
     * Fetches one series by id and returns the same type that getRideSeriesList pages through.
     */
    @GET("/api/passenger/ride_series/{id}")
    suspend fun getRideSeriesById(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
    ): Response<ApiBody<ApiRideSeriesResponse>>

    @GET("/api/passenger/rides/{id}")
    suspend fun getRide(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
    ): Response<ApiBody<ApiRideResponse>>

    /**
     * filter is required, while page and perPage default to 1 and 10 as in the other paged lists.
     */
    @GET("/api/passenger/rides")
    suspend fun getRides(
        @Header("Authorization") bearerToken: String,
        @Query("filter") filter: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 10,
    ): Response<ApiBody<List<ApiRideResponse>>>

    /**
     * Declared as Response<Void?>, so the booked ride state is not returned here and has to be
     * read by a separate call such as getRide.
     */
    @POST("/api/passenger/rides/{id}/booking")
    suspend fun bookRide(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
        @Body body: ApiBody<ApiBookingRequest>,
    ): Response<Void?>

    /**
     * A DELETE on the session path that still parses a wrapped user body from the response.
     */
    @DELETE("/api/passenger/session")
    suspend fun logout(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<ApiAuthenticatedUserResponse>>

    @GET("/api/passenger/user")
    suspend fun getUser(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<ApiAuthenticatedUserResponse>>

    @GET("/api/passenger/redeemed_promo_codes")
    suspend fun getRedeemedPromoCodes(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<List<ApiRedeemedPromoCodeResponse>>>

    /**
     * Posts the renewal under the voucher id and returns the voucher in the same type as
     * cancelVoucherSubscription.
     */
    @POST("/api/passenger/ticketing/vouchers/{id}/renewal")
    suspend fun renewTicketingVoucher(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
        @Body body: ApiBody<ApiRenewTicketingVoucherRequest>,
    ): Response<ApiBody<ApiTicketingVoucherResponse>>

    /**
     * A PATCH with only the Authorization header, no body and no query parameter, so nothing in
     * the request itself names a language.
     */
    @PATCH("/api/passenger/user/language")
    suspend fun updateUserLanguage(
        @Header("Authorization") bearerToken: String,
    ): Response<Void?>

    /**
     * The productId argument fills the {id} segment. The element type is written fully qualified
     * because it is not among the imports.
     */
    @GET("/api/passenger/products/{id}/credit_packages")
    suspend fun getCreditPackages(
        @Header("Authorization") bearerToken: String,
        @Path("id") productId: String,
    ): Response<ApiBody<List<com.dormeria.lib.api.models.ApiOfferedCreditPackage>>>

    @GET("/api/passenger/service_credits")
    suspend fun getServiceCredits(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<List<ApiPurchasedCreditPackageResponse>>>

    /**
     * No body is sent or read; the status code is the only result.
     */
    @POST("/api/passenger/user/deletion_request")
    suspend fun requestAccountDeletion(
        @Header("Authorization") bearerToken: String,
    ): Response<Void?>

    @GET("/api/passenger/failed_payments")
    suspend fun getFailedPayments(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<List<ApiFailedPayment>>>

    /**
     * Posts to a path under rides with no ride id in it, so the wrapped request body alone must
     * say which payment to retry.
     */
    @POST("/api/passenger/rides/retry_payment")
    suspend fun retryFailedPayment(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiFailedPaymentRequest>,
    ): Response<ApiBody<ApiFailedPaymentResponse>>

    @POST("/api/passenger/payment_methods")
    suspend fun createPaymentMethod(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiPaymentMethodCreationRequest>,
    ): Response<ApiBody<ApiPaymentMethodResponse>>

    /**
     * Takes only the header and returns the same marketing response type as rejectMarketing.
     */
    @POST("/api/passenger/user/marketing_approval")
    suspend fun approveMarketing(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<ApiMarketingResponse>>

    /**
     * The response type is fully qualified, just as in getSupportInfo, since neither class is
     * imported.
     */
    @GET("/api/passenger/feature_flags")
    suspend fun getFeatureFlags(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<com.dormeria.lib.api.models.ApiFeatureFlagsResponse>>

    @GET("/api/passenger/support_info")
    suspend fun getSupportInfo(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<com.dormeria.lib.api.models.ApiSupportInfoResponse>>

    @GET("/api/passenger/legal_info")
    suspend fun getLegalInfo(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<ApiLegalInfoResponse>>

    @GET("/api/passenger/bootstrap")
    suspend fun getBootstrap(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<ApiBootstrapResponse>>

    /**
     * Unlike bookRide, the cancellation returns the updated ride in the response.
     */
    @POST("/api/passenger/rides/{id}/cancellation")
    suspend fun cancelRide(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
        @Body body: ApiBody<ApiCancellationRequest>,
    ): Response<ApiBody<ApiRideResponse>>

    /**
     * Posts to the collection path and returns the created ride, whose id the path-based ride
     * calls above then take.
     */
    @POST("/api/passenger/rides")
    suspend fun createRide(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiRideRequest>,
    ): Response<ApiBody<ApiRideResponse>>

    @PATCH("/api/passenger/user/phone_number")
    suspend fun updatePhoneNumber(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiUpdatePhoneNumberRequest>,
    ): Response<ApiBody<ApiAuthenticatedUserResponse>>

    /**
     * Reads a single voucher by id from the same base path that both voucher list methods page
     * through.
     */
    @GET("/api/passenger/ticketing/vouchers/{id}")
    suspend fun getTicketingVoucher(
        @Header("Authorization") bearerToken: String,
        @Path("id") id: String,
    ): Response<ApiBody<ApiTicketingVoucherResponse>>

    /**
     * Returns the same element type as getNotificationSettingsAvailable; the two calls differ only
     * in the final path segment.
     */
    @GET("/api/passenger/notification_settings/defaults")
    suspend fun getNotificationSettingsDefaults(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<List<ApiProviderNotificationSettingsResponse>>>

    /**
     * Shares its response type with createSelvaTecPaymentMethod but posts a different wrapped
     * request to the customer path.
     */
    @POST("/api/passenger/selvatec/customer")
    suspend fun createSelvaTecCustomer(
        @Header("Authorization") bearerToken: String,
        @Body body: ApiBody<ApiSelvaTecAccountRequest>,
    ): Response<ApiBody<ApiSelvaTecUrlResponse>>

    /**
     * The counterpart of approveMarketing, with the same header-only request and the same response
     * type.
     */
    @POST("/api/passenger/user/marketing_rejection")
    suspend fun rejectMarketing(
        @Header("Authorization") bearerToken: String,
    ): Response<ApiBody<ApiMarketingResponse>>
}
