/*
 * Loads the user's bookings from the passenger API, shapes them for the app, and builds requests
 * for new rides. BookingsSource reads a page of rides or the ride series with a bearer token.
 * Before each read it loads the product list to attach a product to every ride, and it throws
 * IOException on a non-successful response. The two action subclasses turn that IOException into a
 * failure carrying the no-connection text. CreateBookingRequestAction builds a RideRequest without
 * any network call.
 */
package bookingactions

import app.api.ApiClient
import app.api.PassengerApi
import auth.UserAuthRepository
import com.dormeria.lib.api.models.ApiAddress
import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.lib.api.models.ApiRideStopResponse
import com.dormeria.lib.api.models.ApiFareResponse
import com.dormeria.lib.api.models.PaymentResult
import com.dormeria.lib.api.models.toPaymentResult
import app.bookings.RideOptionAction
import products.GetAllProductsAction
import outcome.Result2
import ridedata.RideTime
import rides.RideFilterType
import rides.RideState
import storage.StorageModule
import text.UiText
import strings.StringRes
import java.io.IOException
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** A place of a booking with the times the ride is there. */
data class RideStop(val latitude: Double, val longitude: Double, val address: ApiAddress?, val times: List<Instant>)

/** The product a ride was booked with; its dates are shown in the product's zone. */
data class BookedProduct(val apiProduct: ApiProduct) {
    val timeZone: ZoneId get() = apiProduct.zoneId
}

/**
 * One ride of the list. flags are the actions offered for it, chosen from the list filter and the
 * ride's state.
 */
data class RideBooking(
    val id: String,
    val state: RideState,
    val origin: RideStop,
    val destination: RideStop,
    val product: BookedProduct,
    val flags: Set<RideOptionAction>,
    val fare: ApiFareResponse?,
    val payment: PaymentResult,
    val isShared: Boolean,
)

/** A ride series: its first ride's places and product, and the [dates] of the rides after the first. */
data class RideSeriesBooking(
    val id: String,
    val origin: RideStop,
    val destination: RideStop,
    val product: BookedProduct,
    val dates: List<LocalDate>,
    val flags: Set<RideOptionAction>,
)

/** A new ride to book: where from and to, with which product, and when. */
data class RideRequest(
    val product: ApiProduct,
    val origin: RideStop,
    val destination: RideStop,
    val departureTime: Instant?,
    val timeType: RideTime.TimeType,
)

/**
 * Rides requested per page. A page shorter than this marks the end: 7 rides gives endReached true,
 * while exactly 10 gives false.
 */
private const val PER_PAGE = 10

/** Reads the user's rides and series from the backend. */
abstract class BookingsSource(private val api: PassengerApi, private val userAuthRepository: UserAuthRepository) {
    /**
     * The header is built anew for every request; a missing access token is sent as an empty one.
     */
    private val bearer get() = "Bearer ${userAuthRepository.getAccessToken().orEmpty()}"

    /**
     * page is passed to the API as given, and the initial load starts at 1.
     */
    protected suspend fun rides(filter: RideFilterType, page: Int): List<RideBooking> {
        val products = products()
        val response = api.getRides(bearer, filter.apiValue, page, PER_PAGE)
        if (!response.isSuccessful) throw IOException("rides: HTTP ${response.code()}")
        // A successful response without a body throws a NullPointerException, which the actions
        // below do not catch.
        return response.body()!!.data.map { it.toBooking(filter, products) }
    }

    protected suspend fun series(): List<RideSeriesBooking> {
        val products = products()
        val response = api.getRideSeriesList(bearer)
        if (!response.isSuccessful) throw IOException("ride series: HTTP ${response.code()}")
        // Series with one ride or none are dropped. For three rides, the first gives the places
        // and product, and dates holds up to two days. Each of those days comes from a later
        // ride's origin time, taken in the product's zone.
        return response.body()!!.data.mapNotNull { series ->
            val first = series.rides.firstOrNull()?.takeIf { series.rides.size > 1 } ?: return@mapNotNull null
            val product = products.productOf(first)
            RideSeriesBooking(
                id = series.id,
                origin = first.origin.toStop(),
                destination = first.destination.toStop(),
                product = product,
                dates = series.rides.drop(1).mapNotNull { ride -> ride.origin?.time?.atZone(product.timeZone)?.toLocalDate() },
                flags = setOf(RideOptionAction.Series.SeriesOption(series.id)),
            )
        }
    }

    protected fun endReached(page: List<RideBooking>) = page.size < PER_PAGE

    /**
     * Any failure gives an empty list, so every ride then gets a placeholder product.
     */
    private suspend fun products(): List<ApiProduct> =
        (GetAllProductsAction(StorageModule.get().combinedApi)() as? Result2.Success)?.value.orEmpty()

    /**
     * Returns the product whose id matches the ride's. Otherwise it returns a placeholder carrying
     * the ride's product id, or an empty id when the ride has none.
     */
    private fun List<ApiProduct>.productOf(ride: ApiRideResponse) =
        BookedProduct(firstOrNull { it.id == ride.productId } ?: ApiProduct(ride.productId.orEmpty(), "", false))

    /**
     * A missing stop becomes 0.0, 0.0 with no address and no times; times holds at most one entry.
     */
    private fun ApiRideStopResponse?.toStop() = RideStop(
        latitude = this?.lat ?: 0.0,
        longitude = this?.lng ?: 0.0,
        address = this?.address,
        times = listOfNotNull(this?.time),
    )

    private fun ApiRideResponse.toBooking(filter: RideFilterType, products: List<ApiProduct>): RideBooking {
        val rideState = RideState.of(state)
        return RideBooking(
            id = id,
            state = rideState,
            origin = origin.toStop(),
            destination = destination.toStop(),
            product = products.productOf(this),
            flags = optionsOf(filter, rideState),
            fare = fare(),
            payment = toPaymentResult(),
            isShared = shared,
        )
    }

    /**
     * Every ride gets modify and cancel. View is added only in the active list and only if the
     * ride is not cancelled; report is added only outside the active list. A series id adds the
     * receipt and series options. For example, a cancelled active ride in a series gets modify,
     * cancel, receipt and series.
     */
    private fun ApiRideResponse.optionsOf(filter: RideFilterType, rideState: RideState): Set<RideOptionAction> = buildSet {
        add(RideOptionAction.Ride.ModifyAction(id))
        add(RideOptionAction.Ride.CancelAction(id))
        if (filter == RideFilterType.ACTIVE && rideState != RideState.CANCELLED) add(RideOptionAction.Ride.ViewRideAction(id))
        if (filter != RideFilterType.ACTIVE) add(RideOptionAction.Ride.ReportAction(id))
        rideSeriesId?.let {
            add(RideOptionAction.Ride.ReceiptAction(it))
            add(RideOptionAction.Series.SeriesOption(it))
        }
    }
}

/** A further page of the user's rides. */
class GetBookingsForPageAction(api: PassengerApi, userAuthRepository: UserAuthRepository) : BookingsSource(api, userAuthRepository) {
    sealed class Result {
        data class Success(val page: Int, val bookings: List<RideBooking>, val endReached: Boolean) : Result()
        data class Failure(val message: UiText?) : Result()
    }

    /**
     * Only IOException is caught, so an HTTP error such as 500 also yields the no-connection text.
     */
    suspend fun getPage(page: Int, rideFilterType: RideFilterType): Result = try {
        val bookings = rides(rideFilterType, page)
        Result.Success(page, bookings, endReached(bookings))
    } catch (e: IOException) {
        Result.Failure(UiText.fromResource(StringRes.errorNoConnection))
    }
}

/** The first page of the user's rides, and their ride series when the list shows the active ones. */
class GetInitialBookingsAction(api: PassengerApi, userAuthRepository: UserAuthRepository) : BookingsSource(api, userAuthRepository) {
    sealed class Result {
        data class Success(
            val rideBookings: List<RideBooking>,
            val seriesBookings: List<RideSeriesBooking>,
            val endReached: Boolean,
            val initialLoaded: Boolean,
        ) : Result()

        data class Failure(val message: UiText?) : Result()
    }

    /**
     * Always loads page 1. Series are read only for the active filter, and a failure in either
     * read fails the whole result.
     */
    suspend fun getInitial(rideFilterType: RideFilterType): Result = try {
        val bookings = rides(rideFilterType, 1)
        val series = if (rideFilterType == RideFilterType.ACTIVE) series() else emptyList()
        Result.Success(bookings, series, endReached(bookings), initialLoaded = true)
    } catch (e: IOException) {
        Result.Failure(UiText.fromResource(StringRes.errorNoConnection))
    }
}

/** A request for a new ride between two places of a booking. */
class CreateBookingRequestAction {
    /**
     * startTime wins when set. The time counts as an arrival only when endTime alone is given;
     * with both null, there is no time and the type is DEPARTURE.
     */
    fun create(origin: RideStop, destination: RideStop, product: BookedProduct, startTime: Instant?, endTime: Instant?): RideRequest =
        RideRequest(
            product = product.apiProduct,
            origin = origin,
            destination = destination,
            departureTime = startTime ?: endTime,
            timeType = if (startTime == null && endTime != null) RideTime.TimeType.ARRIVAL else RideTime.TimeType.DEPARTURE,
        )
}
