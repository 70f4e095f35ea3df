/*
 * Resolves an android.resource URI to a resource in this app or in another installed package, then
 * returns it as image data for the loader. fetch parses the authority and the numeric last path
 * segment, picks the matching Resources, and looks up the resource's file path to find its MIME
 * type. XML resources are inflated as drawables, and vectors are rasterized to a bitmap at the
 * requested size. All other types are streamed raw and wrapped in an image source that carries the
 * package, the ID and the density.
 */
package app.image

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.TypedValue
import android.webkit.MimeTypeMap
import coil.request.Options
import coil.decode.DataSource
import coil.decode.ResourceMetadata as SourceMeta
import imagesource.asImageSource
import imageutil.VectorConverter
import imageutil.getMimeType
import imageutil.isVectorDrawable
import imageutil.loadDrawable
import imageutil.loadXmlDrawable
import okio.buffer
import okio.source

/** Loads resources from `android.resource` URIs. */
internal class ResourceFetcher(
    private val uri: Uri,
    private val options: Options
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        val authority = uri.authority?.takeIf { it.isNotBlank() } ?: throwInvalidUri(uri)
        val id = uri.pathSegments.lastOrNull()?.toIntOrNull() ?: throwInvalidUri(uri)

        val context = options.context
        val resources = if (authority == context.packageName) {
            context.resources
        } else {
            // Throws NameNotFoundException if the authority names a package that is not installed.
            context.packageManager.getResourcesForApplication(authority)
        }
        // Passing true resolves references to the final file path. Only the part from the last '/'
        // onward, such as '/icon.xml', is handed to getMimeType.
        val path = TypedValue().apply { resources.getValue(id, this, true) }.string.toString()
        val mimeType = MimeTypeMap.getSingleton().getMimeType(path.substring(path.lastIndexOf('/')))

        if (mimeType == XML_MIME_TYPE) {
            // Drawables of this app and of other packages are loaded through different helpers.
            val drawable = if (authority == context.packageName) {
                loadDrawable(context, id)
            } else {
                loadXmlDrawable(context, resources, id)
            }

            val isVector = drawable.isVectorDrawable()
            val result = if (isVector) {
                // Rasterize vector drawables into a bitmap.
                val bitmap = VectorConverter.convert(
                    drawable,
                    options.config,
                    options.size,
                    options.scale,
                    options.allowInexactSize,
                )
                BitmapDrawable(context.resources, bitmap)
            } else {
                // Else, return the drawable as is.
                drawable
            }

            // isSampled is true only for the rasterized vector.
            return DrawableResult(
                drawable = result,
                isSampled = isVector,
                dataSource = DataSource.DISK,
            )
        } else {
            // Load all other resource types as raw data.
            val tmp = TypedValue()
            val source = resources
                .openRawResource(id, tmp)
                .source()
                .buffer()

            // Wrap the resource in an image source.
            val imageSource = source.asImageSource(
                context = context,
                meta = SourceMeta(
                    packageName = authority,
                    resId = id,
                    density = tmp.density
                )
            )

            return SourceResult(
                source = imageSource,
                mimeType = mimeType,
                dataSource = DataSource.DISK
            )
        }
    }

    private fun throwInvalidUri(uri: Uri): Nothing {
        error("Invalid android.resource URI: $uri")
    }

    companion object {
        private const val XML_MIME_TYPE = "text/xml"
    }
}
