// Stands in for com.google.android.gms.maps.MapView (play-services-maps), whose AAR no registry
// here serves: the map view as a plain container, without map tiles.
package com.google.android.gms.maps

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class MapView(context: Context, attrs: AttributeSet?, defStyle: Int) : FrameLayout(context, attrs, defStyle)
