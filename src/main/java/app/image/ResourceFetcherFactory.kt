/*
 * Registers the resource fetcher for Uri data. create returns a ResourceFetcher only when the
 * scheme is android.resource and returns null otherwise, which lets the image loader try its other
 * fetchers.
 */
package app.image

import android.content.ContentResolver
import android.net.Uri
import coil.ImageLoader
import coil.request.Options

/** Creates [ResourceFetcher] instances for [areAndroidResourceUri]. */
class ResourceFetcherFactory : Fetcher.Factory<Uri> {

    override fun create(data: Uri, options: Options, imageLoader: ImageLoader): Fetcher? {
        return if (data.areAndroidResourceUri) ResourceFetcher(data, options) else null
    }

    private val Uri.areAndroidResourceUri: Boolean
        get() = scheme == ContentResolver.SCHEME_ANDROID_RESOURCE
}
