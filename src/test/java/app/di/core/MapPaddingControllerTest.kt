/*
 * Checks that setting the bottom inset pads the map's bottom while the side and top padding come
 * from dimension resources. It also checks that the last camera update is applied again only when
 * the inset actually changes. The map comes from a MapView once the main looper is idled, and
 * camera move starts are counted through a listener.
 */
package app.di.core

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.map.update.MapUpdateMoveTo
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class MapPaddingControllerTest {

    @Test
    fun theSheetInsetPadsTheMapBottomWithSidesAndTopKeptAndReplaysTheCameraOnce() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        var map: GoogleMap? = null
        MapView(context).getMapAsync { map = it }
        // getMapAsync delivers on the main looper, so the looper is idled before the map is read.
        shadowOf(Looper.getMainLooper()).idle()
        var moves = 0
        map!!.setOnCameraMoveStartedListener { moves++ }
        val controller = MapPaddingController(map!!, context.resources)

        controller.update(MapUpdateMoveTo(CameraUpdateFactory.newLatLngZoom(LatLng(52.5, 13.4), 14f)))
        controller.setBottomInset(300)
        // The same inset twice: the second call must not move the camera again.
        controller.setBottomInset(300)

        val side = context.resources.getDimensionPixelSize(R.dimen.map_side_padding)
        val top = context.resources.getDimensionPixelSize(R.dimen.map_top_padding)
        assertArrayEquals(intArrayOf(side, top, side, 300), map!!.padding)
        // One move from the update and one replay after the first inset; the repeated 300 adds
        // none.
        assertEquals(2, moves)
    }
}
