/*
 * Declares ride operations: creating, fetching, estimating and searching rides, booking,
 * cancelling with or without a voucher, ride series, tips, ratings, receipts, schedules and
 * phone-call requests. Each method follows the Kotlin suspend-function convention. It takes a
 * Continuation and returns either the result or COROUTINE_SUSPENDED. Most calls address a ride by
 * its string rideId, and getRideRecord is the only one keyed by an int id.
 */
package app.api;

import model.RideFilterType;

import com.dormeria.lib.api.models.ApiBookingRequest;
import com.dormeria.lib.api.models.ApiCancellationRequest;
import com.dormeria.lib.api.models.ApiCancellationVoucherRequest;
import com.dormeria.lib.api.models.ApiCreateTipRequest;
import com.dormeria.lib.api.models.ApiRatingRequest;
import com.dormeria.lib.api.models.ApiRideInquiryRequest;
import com.dormeria.lib.api.models.ApiRideRequest;
import com.dormeria.lib.api.models.ApiRideSeriesRequest;

import java.time.Instant;
import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Interface for ride-related operations.
 */
public interface RideApi {
    Object cancelRide(String rideId, ApiCancellationRequest apiCancellationRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiRideResponse>> $completion);

    Object cancelRideWithVoucher(String rideId, ApiCancellationVoucherRequest apiCancellationVoucherRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiCancellationVoucherResponse>> $completion);

    Object createBooking(String rideId, ApiBookingRequest apiBookingRequest, Continuation<? super ApiResult<kotlin.Unit>> $completion);

    Object createRide(ApiRideRequest apiRideRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiRideResponse>> $completion);

    Object createRideSeries(String rideId, ApiRideSeriesRequest apiRideSeriesRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiRideSeriesResponse>> $completion);

    Object createTip(String rideId, ApiCreateTipRequest apiCreateTipRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiTipResponse>> $completion);

    Object getActiveRide(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiRideResponse>> $completion);

    Object getRide(String rideId, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiRideResponse>> $completion);

    /**
     * Pairs a ride id with a java.time Instant, which is an absolute point on the UTC timeline, so
     * any local time has to be converted before the call.
     */
    Object getRideAtTime(String rideId, Instant instant, Continuation $completion);

    /**
     * Takes a RideFilterType and an int count; the raw Continuation leaves the result type
     * unstated.
     */
    Object getRideEstimate(RideFilterType rideFilterType, int count, Continuation $completion);

    Object getRideOptions(String rideId, List<String> values, Continuation $completion);

    Object getRideReceipt(String rideId, Continuation $completion);

    Object getRideRecord(int id, Continuation $completion);

    Object getRideSeries(String id, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiRideSeriesResponse>> $completion);

    Object inquireRide(ApiRideInquiryRequest apiRideInquiryRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiRideInquiryResponse>> $completion);

    /**
     * Takes a full url string rather than a ride id, plus an Instant, and resolves to a list of
     * schedule responses.
     */
    Object getSchedules(String url, Instant time, Continuation<? super ApiResult<List<com.dormeria.lib.api.models.ApiScheduleResponse>>> $completion);

    Object requestPhoneCall(String rideId, Continuation<? super ApiResult<kotlin.Unit>> $completion);

    Object rateRide(String rideId, ApiRatingRequest apiRatingRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiRatingResponse>> $completion);

    /**
     * The query, states and order are passed alongside page and perPage; page and perPage are both
     * int, so swapping them would still compile.
     */
    Object searchRides(String query, List<String> states, int page, int perPage, String order, Continuation $completion);
}
