/*
 * Request body carrying only the ride version, under the key ride_version.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiCancellationVoucherRequest(@Json(name = "ride_version") val rideVersion: Int)
