/*
 * A suspending, nullable fetch, plus a per-data factory that may return null.
 */
package app.image

import coil.ImageLoader
import coil.request.Options

interface Fetcher {

    suspend fun fetch(): FetchResult?

    fun interface Factory<T : Any> {
        fun create(data: T, options: Options, imageLoader: ImageLoader): Fetcher?
    }
}
