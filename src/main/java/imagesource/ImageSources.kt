/*
 * Wraps an okio source as a Coil ImageSource bound to the given context, with optional metadata.
 */
package imagesource

import android.content.Context
import coil.decode.ImageSource
import okio.BufferedSource

fun BufferedSource.asImageSource(context: Context, meta: ImageSource.Metadata? = null): ImageSource =
    ImageSource(this, context, meta)
