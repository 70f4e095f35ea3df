package tiles

import android.graphics.Bitmap
import android.graphics.Color

/** Builds the map's overlay tiles: plain squares of one colour. */
class TileBuilder {
    private var color: Int = Color.TRANSPARENT

    fun setColor(color: Int) {
        this.color = color
    }

    fun build(size: Int): Bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
}

/** How overlay tiles look. */
class TileStyle(private val builder: TileBuilder) {
    fun tile(size: Int): Bitmap = builder.build(size)
}

/** Hands out the overlay's tiles in its style, 256 px each. */
class TileOverlayProvider(private val style: TileStyle) {
    fun getTile(x: Int, y: Int, zoom: Int): Bitmap = style.tile(256)
}
