/*
 * Lets Moshi read and write Instant as an ISO-8601 string through Instant.parse and toString.
 */
package app.api

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.Instant

object InstantJsonAdapter {
    @FromJson
    fun fromJson(value: String): Instant = Instant.parse(value)

    @ToJson
    fun toJson(value: Instant): String = value.toString()
}
