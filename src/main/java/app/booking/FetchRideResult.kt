/*
 * A fetched ride: the backend's ride response on success, else an API outcome.
 */
package app.booking

import api.ApiOutcomes
import com.dormeria.lib.api.models.ApiRideResponse
import outcome.Result2

typealias FetchRideResult = Result2<ApiRideResponse, ApiOutcomes>
