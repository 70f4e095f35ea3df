package app.map2

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap

/** The layer over the map for views that follow it; it holds the map once that is ready. */
class MapOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var map: GoogleMap? = null
        private set

    fun attach(map: GoogleMap) {
        this.map = map
    }
}

/** A banner over the map with a close button; closing hides it and tells the listener. */
class InfoBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val text = TextView(context)
    private val close = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        contentDescription = context.getString(android.R.string.cancel)
    }
    private var onDismiss: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        addView(text, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(close)
        close.setOnClickListener {
            visibility = GONE
            onDismiss?.invoke()
        }
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismiss = listener
    }
}
