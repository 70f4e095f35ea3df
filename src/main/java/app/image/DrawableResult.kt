/*
 * A fetched drawable with its sampling flag and Coil data source.
 */
package app.image

import android.graphics.drawable.Drawable
import coil.decode.DataSource

data class DrawableResult(
    val drawable: Drawable,
    val isSampled: Boolean,
    val dataSource: DataSource
) : FetchResult()
