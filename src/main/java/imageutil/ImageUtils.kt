/*
 * Image helpers: a MIME type derived from a URL, drawables loaded by resource ID that fail with a
 * check instead of returning null, and a drawable rasterized into a bitmap sized for a Coil
 * request. The MIME lookup asks the platform map first and falls back to a small built-in table.
 */
package imageutil

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.webkit.MimeTypeMap
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import coil.decode.DecodeUtils
import coil.size.Dimension
import coil.size.Scale
import coil.size.Size

private val knownMimeTypes = mapOf(
    "xml" to "text/xml",
    "png" to "image/png",
    "jpg" to "image/jpeg",
    "jpeg" to "image/jpeg",
    "webp" to "image/webp",
)

/** The MIME type of the url's file extension, or null when it has none or an unknown one. */
fun MimeTypeMap.getMimeType(url: String?): String? {
    // Strips the fragment, then the query, then keeps the last path segment; e.g.
    // "a/b/photo.JPG?x=1#top" becomes "photo.JPG".
    val name = url?.substringBefore('#')?.substringBefore('?')?.substringAfterLast('/') ?: return null
    // A name without a dot has no extension, so null is returned rather than treating the whole
    // name as one.
    if (!name.contains('.')) return null
    val extension = name.substringAfterLast('.').lowercase()
    // The lowercased extension, here "jpg", goes to the platform map first; the table answers only
    // when the platform does not know it.
    return getMimeTypeFromExtension(extension) ?: knownMimeTypes[extension]
}

fun Drawable.isVectorDrawable(): Boolean = this is VectorDrawable || this is VectorDrawableCompat

/**
 * checkNotNull turns a null drawable into an IllegalStateException that names the ID.
 */
fun loadDrawable(context: Context, id: Int): Drawable =
    checkNotNull(AppCompatResources.getDrawable(context, id)) { "Invalid resource ID: $id" }

fun loadXmlDrawable(context: Context, resources: Resources, id: Int): Drawable =
    checkNotNull(ResourcesCompat.getDrawable(resources, id, context.theme)) { "Invalid resource ID: $id" }

object VectorConverter {

    /** Draws [drawable] into a bitmap of the requested [size], keeping its aspect ratio. */
    fun convert(drawable: Drawable, config: Bitmap.Config, size: Size, scale: Scale, allowInexactSize: Boolean): Bitmap {
        // A drawable without an intrinsic size reports zero or less and is treated as DEFAULT_SIZE
        // pixels.
        val srcWidth = drawable.intrinsicWidth.takeIf { it > 0 } ?: DEFAULT_SIZE
        val srcHeight = drawable.intrinsicHeight.takeIf { it > 0 } ?: DEFAULT_SIZE
        val dstWidth = (size.width as? Dimension.Pixels)?.px ?: srcWidth
        val dstHeight = (size.height as? Dimension.Pixels)?.px ?: srcHeight
        // E.g. a 24x24 icon requested at 96x48 with Scale.FIT gets the smaller ratio, 2.0, and
        // becomes a 48x48 bitmap.
        var multiplier = DecodeUtils.computeSizeMultiplier(srcWidth, srcHeight, dstWidth, dstHeight, scale)
        // With inexact sizes allowed it never scales up, so the example above stays 24x24.
        if (allowInexactSize) multiplier = multiplier.coerceAtMost(1.0)
        // coerceAtLeast(1) keeps createBitmap from receiving a zero side after a tiny multiplier
        // truncates.
        val width = (multiplier * srcWidth).toInt().coerceAtLeast(1)
        val height = (multiplier * srcHeight).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, config)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    private const val DEFAULT_SIZE = 512
}
