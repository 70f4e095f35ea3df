/*
 * Checks that `ResourceFetcherFactory` turns an `android.resource` URI for a vector drawable into
 * a bitmap of the requested size, and that it returns no fetcher for an https URI.
 */
package app.image

import android.app.Application
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import coil.ImageLoader
import coil.request.Options
import coil.size.Size
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ResourceFetcherFactoryTest {

    @Test
    fun rasterizesVectorResourcesToTheRequestedSize() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val factory = ResourceFetcherFactory()
        val loader = ImageLoader(context)
        val options = Options(context, size = Size(48, 48))
        // The URI names the drawable by its numeric resource id under the app's package.
        val uri = Uri.parse("android.resource://${context.packageName}/${R.drawable.ic_placeholder}")

        val result = factory.create(uri, options, loader)!!.fetch() as DrawableResult

        // `isSampled` is true because the drawable was rendered at a given size rather than at its
        // own size.
        assertTrue(result.isSampled)
        val bitmap = (result.drawable as BitmapDrawable).bitmap
        // Both sides are 48 pixels, matching the `Size(48, 48)` in the options.
        assertEquals(48, bitmap.width)
        assertEquals(48, bitmap.height)
        // A web URI returns no fetcher, so other fetchers can handle it.
        assertNull(factory.create(Uri.parse("https://example.com/a.png"), options, loader))
    }
}
