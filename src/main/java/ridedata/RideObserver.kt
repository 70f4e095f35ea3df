package ridedata

import app.api.ApiResult
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiRideResponse
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxMaybe
import java.util.concurrent.TimeUnit

/** The latest state of a ride, as long as it is observed. */
interface RideObserver {
    fun observe(rideId: String): Observable<ApiRideResponse>
}

/** Loads the ride from the backend now and then every [intervalSeconds]; failed loads are skipped. */
class PollingRideObserver(private val api: CombinedApi, private val intervalSeconds: Long = 30) : RideObserver {
    override fun observe(rideId: String): Observable<ApiRideResponse> =
        Observable.interval(0, intervalSeconds, TimeUnit.SECONDS)
            .concatMapMaybe { rxMaybe(Dispatchers.IO) { (api.getRide(rideId) as? ApiResult.Success)?.data } }
}
