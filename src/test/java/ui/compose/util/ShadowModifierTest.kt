/*
 * Renders a 20 dp box inside a 40 dp parent; the box draws nothing but a red, unblurred shadow
 * offset 10 dp to the right. The composed view is drawn into a bitmap, and three sampled pixels
 * show the shadow moved along x only.
 */
package ui.compose.util

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mdpi", application = Application::class)
class ShadowModifierTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun shadowIsShiftedByItsOwnXAndYOffsets() {
        rule.setContent {
            Box(Modifier.size(40.dp)) {
                Box(Modifier.size(20.dp).shadow(Color.Red, offsetX = 10.dp, offsetY = 0.dp, blurRadius = 0.dp))
            }
        }
        rule.waitForIdle()

        val view: View = rule.activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val red = Color.Red.toArgb()
        // Shifted 10 right and not down: it covers x 10..30 and y 0..20.
        assertEquals(red, bitmap.getPixel(25, 5))
        // Lies below y 20, so it would be red only if the shadow had also moved down.
        assertNotEquals(red, bitmap.getPixel(15, 25))
        // Inside the box's own bounds but left of x 10, so red here would mean the x offset was
        // ignored.
        assertNotEquals(red, bitmap.getPixel(5, 5))
    }
}
