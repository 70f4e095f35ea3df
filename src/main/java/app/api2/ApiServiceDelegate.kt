/*
 * Passes each CombinedApi call declared here straight through to a wrapped CombinedApi. A subclass
 * can then override only the calls whose behaviour it changes and inherit plain forwarding for the
 * rest. Every method hands its arguments to service unchanged and in the same order, and returns
 * whatever service returns. Nothing is cached, retried or caught, so results, suspension and
 * exceptions all come from the wrapped service.
 */
package app.api2

import app.api.CombinedApi

import model.RideFilterType
import model.TicketingProduct
import model.UserInfo

import com.dormeria.lib.api.models.ApiBookingRequest
import com.dormeria.lib.api.models.ApiCancellationRequest
import com.dormeria.lib.api.models.ApiCancellationVoucherRequest
import com.dormeria.lib.api.models.ApiCaptchaRequest
import com.dormeria.lib.api.models.ApiClientChallengeRequest
import com.dormeria.lib.api.models.ApiCreateTipRequest
import com.dormeria.lib.api.models.ApiDeviceRequest
import com.dormeria.lib.api.models.ApiFailedPaymentRequest
import com.dormeria.lib.api.models.ApiFirebaseDebugRecordRequest
import com.dormeria.lib.api.models.ApiSelvaTecAccountRequest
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
import com.dormeria.lib.api.models.ApiSignUpRequest
import com.dormeria.lib.api.models.ApiStationsRequest
import com.dormeria.lib.api.models.ApiUpdatePhoneNumberRequest
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import com.dormeria.lib.api.models.ApiUpdateUserNotificationSettingsRequest
import com.dormeria.lib.api.models.ApiUserFlagsRequest

import java.time.Instant

/**
 * service is protected so that an override can call the wrapped instance itself, for example to
 * forward first and then adjust the result before returning it.
 */
abstract class ApiServiceDelegate(protected val service: CombinedApi) : CombinedApi {
    /**
     * Each override has an expression body, so it takes its return type by inference from the
     * matching service call. A change to a return type in CombinedApi then needs no edit here,
     * unless the argument list changes too.
     */
    override suspend fun getCurrentUser() = service.getCurrentUser()

    /**
     * A null request is forwarded as null, not replaced with a default.
     */
    override suspend fun getStations(request: ApiStationsRequest?) = service.getStations(request)

    override suspend fun getTicketingVoucher(id: String) = service.getTicketingVoucher(id)

    /**
     * page is neither checked nor adjusted here, so page numbering follows whatever the wrapped
     * service accepts.
     */
    override suspend fun getActiveUserTicketingVouchers(page: Int) = service.getActiveUserTicketingVouchers(page)

    override suspend fun cancelVoucherSubscription(voucherId: String) = service.cancelVoucherSubscription(voucherId)

    override suspend fun updateUserFlags(request: ApiUserFlagsRequest) = service.updateUserFlags(request)

    override suspend fun getActiveRide() = service.getActiveRide()

    override suspend fun submitClientChallenge(id: String, request: ApiClientChallengeRequest) = service.submitClientChallenge(id, request)

    override suspend fun getNotificationSettings() = service.getNotificationSettings()

    override suspend fun getFirebaseConfig() = service.getFirebaseConfig()

    /**
     * Both code and type may be null, and each is forwarded as is, null included.
     */
    override suspend fun activateCode(code: String?, type: String?) = service.activateCode(code, type)

    override suspend fun getPaymentMethods() = service.getPaymentMethods()

    override suspend fun getCreditPackage(id: String) = service.getCreditPackage(id)

    /**
     * request and userId are both nullable and reach service unchanged, even when both are null.
     */
    override suspend fun updateNotificationSettings(
        request: ApiUpdateUserNotificationSettingsRequest?,
        userId: String?,
    ) = service.updateNotificationSettings(request, userId)

    override suspend fun postFirebaseDebugRecord(
        userId: String,
        request: ApiFirebaseDebugRecordRequest,
    ) = service.postFirebaseDebugRecord(userId, request)

    override suspend fun getAppConfig() = service.getAppConfig()

    override suspend fun rateRide(rideId: String, request: ApiRatingRequest) = service.rateRide(rideId, request)

    override suspend fun renewTicketingVoucher(id: String, request: ApiRenewTicketingVoucherRequest) = service.renewTicketingVoucher(id, request)

    override suspend fun inquireRide(request: ApiRideInquiryRequest) = service.inquireRide(request)

    override suspend fun getUserSettings() = service.getUserSettings()

    override suspend fun getTicketingProduct(id: Int) = service.getTicketingProduct(id)

    override suspend fun getDiscounts() = service.getDiscounts()

    override suspend fun getFeatureFlags() = service.getFeatureFlags()

    override suspend fun getRide(rideId: String) = service.getRide(rideId)

    override suspend fun verifyPhoneNumber(request: ApiPhoneVerificationRequest) = service.verifyPhoneNumber(request)

    /**
     * The Instant is handed on as the same value, with no conversion to a zone or a local time.
     */
    override suspend fun getRideAtTime(rideId: String, time: Instant) = service.getRideAtTime(rideId, time)

    override suspend fun deleteUser() = service.deleteUser()

    override suspend fun createBooking(id: String, request: ApiBookingRequest) = service.createBooking(id, request)

    override suspend fun requestToken(request: ApiRequestTokenRequest) = service.requestToken(request)

    override suspend fun getPromoCodes() = service.getPromoCodes()

    /**
     * All five arguments reach service in declaration order. stopIds may hold null entries and is
     * passed as the same list without filtering. page, pageSize and a null sort are not checked
     * here.
     */
    override suspend fun searchRides(
        originId: String,
        stopIds: List<String?>,
        page: Int,
        pageSize: Int,
        sort: String?,
    ) = service.searchRides(originId, stopIds, page, pageSize, sort)

    /**
     * id may be null. product and zoneId pass through untouched.
     */
    override suspend fun checkTicketAvailability(
        product: TicketingProduct,
        id: String?,
        zoneId: Int,
    ) = service.checkTicketAvailability(product, id, zoneId)

    override suspend fun cancelRide(rideId: String, request: ApiCancellationRequest) = service.cancelRide(rideId, request)

    override suspend fun getRideEstimate(filterType: RideFilterType, id: Int) = service.getRideEstimate(filterType, id)

    override suspend fun redeemPromoCode(request: ApiRedeemPromoCodeRequest) = service.redeemPromoCode(request)

    override suspend fun getCreditBalance() = service.getCreditBalance()

    override suspend fun getPurchaseHistory() = service.getPurchaseHistory()

    override suspend fun getRideOptions(rideId: String, options: List<String>) = service.getRideOptions(rideId, options)

    override suspend fun selvaTecAccount(request: ApiSelvaTecAccountRequest) = service.selvaTecAccount(request)

    override suspend fun getLegalInfo() = service.getLegalInfo()

    override suspend fun getSupportInfo() = service.getSupportInfo()

    override suspend fun getVenues() = service.getVenues()

    override suspend fun cancelRideWithVoucher(rideId: String, request: ApiCancellationVoucherRequest) = service.cancelRideWithVoucher(rideId, request)

    override suspend fun purchasePersonalDiscount(request: ApiPersonalDiscountPurchaseRequest) = service.purchasePersonalDiscount(request)

    override suspend fun createTip(rideId: String, request: ApiCreateTipRequest) = service.createTip(rideId, request)

    override suspend fun getTicketingZone(id: Int) = service.getTicketingZone(id)

    override suspend fun getAvailableProducts() = service.getAvailableProducts()

    override suspend fun getRideReceipt(rideId: String) = service.getRideReceipt(rideId)

    override suspend fun purchaseTicketingProduct(
        id: String,
        request: ApiPurchaseTicketingProductRequest,
    ) = service.purchaseTicketingProduct(id, request)

    override suspend fun registerDevice(request: ApiDeviceRequest) = service.registerDevice(request)

    override suspend fun updateUserInfo(userInfo: UserInfo) = service.updateUserInfo(userInfo)

    override suspend fun getRideRecord(id: Int) = service.getRideRecord(id)

    override suspend fun verifyCaptcha(id: String, request: ApiCaptchaRequest) = service.verifyCaptcha(id, request)

    override suspend fun getPaymentDetails(id: String) = service.getPaymentDetails(id)

    override suspend fun deletePaymentMethod(id: String) = service.deletePaymentMethod(id)

    /**
     * This request type is written fully qualified because it has no import. It comes from the
     * same models package as the other requests.
     */
    override suspend fun createPaymentMethod(apiPaymentMethodCreationRequest: com.dormeria.lib.api.models.ApiPaymentMethodCreationRequest) =
        service.createPaymentMethod(apiPaymentMethodCreationRequest)

    override suspend fun createSetupIntent() = service.createSetupIntent()

    override suspend fun getPaypalClientToken() = service.getPaypalClientToken()

    override suspend fun getFailedPayments() = service.getFailedPayments()

    override suspend fun createRideSeries(rideId: String, request: ApiRideSeriesRequest) = service.createRideSeries(rideId, request)

    override suspend fun retryFailedPayment(request: ApiFailedPaymentRequest) = service.retryFailedPayment(request)

    override suspend fun getRideSeries(rideId: String) = service.getRideSeries(rideId)
    /**
     * time may be null and is forwarded as null. url is passed exactly as given, with no building
     * or checking of it here.
     */
    override suspend fun getSchedules(url: String, time: java.time.Instant?) = service.getSchedules(url, time)
    override suspend fun requestPhoneCall(rideId: String) = service.requestPhoneCall(rideId)

    override suspend fun createRide(request: ApiRideRequest) = service.createRide(request)

    override suspend fun purchaseCreditPackage(request: ApiPurchasingCreditPackageRequest) = service.purchaseCreditPackage(request)

    override suspend fun getTicketingVouchers(id: String) = service.getTicketingVouchers(id)

    override suspend fun getBootstrap() = service.getBootstrap()

    /**
     * The session and account calls from here on keep no state in this class. A subclass that must
     * react to them, such as to logout, has to override the call and then forward it itself.
     */
    override suspend fun getSession() = service.getSession()

    override suspend fun getMarketingSession() = service.getMarketingSession()

    override suspend fun getUser() = service.getUser()

    override suspend fun logout() = service.logout()

    override suspend fun signUp(request: ApiSignUpRequest) = service.signUp(request)

    override suspend fun updateUser(request: ApiUpdateUserRequest) = service.updateUser(request)

    override suspend fun updatePhoneNumber(request: ApiUpdatePhoneNumberRequest) = service.updatePhoneNumber(request)

    /**
     * Any CombinedApi member that this class does not override stays abstract, and each concrete
     * subclass has to supply it.
     */
    override suspend fun getCreditProducts(id: String) = service.getCreditProducts(id)
}
