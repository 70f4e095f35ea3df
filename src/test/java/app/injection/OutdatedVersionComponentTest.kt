/*
 * Checks that the page component builder refuses to build until every dependency is set. With the
 * app-update and combined-API components set but no ApiModule, build() throws
 * IllegalStateException; once the module is added, calling build() on the built component gives a
 * non-null result.
 */
package app.injection

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import api.ApiModule
import apis.CombinedApiComponent
import app.api.CombinedApi
import java.lang.reflect.Proxy
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class OutdatedVersionComponentTest {

    /**
     * A dynamic proxy whose handler returns null for every call; the builder only needs some
     * instance of the interface.
     */
    private val api = Proxy.newProxyInstance(CombinedApi::class.java.classLoader, arrayOf(CombinedApi::class.java)) { _, _, _ ->
        null
    } as CombinedApi

    private val requester = Proxy.newProxyInstance(PageRequester::class.java.classLoader, arrayOf(PageRequester::class.java)) { _, _, _ ->
        null
    } as PageRequester

    @Test
    fun buildsTheViewModelOnlyWithAllItsComponents() {
        val apiModule = object : ApiModule {
            override fun application(): Application = ApplicationProvider.getApplicationContext()
        }
        val builder = PageComponentBuilderHolder.builder()
            .appUpdateComponent(object : AppUpdateComponent {
                override fun getPageRequester() = requester
            })
            .combinedApiComponent(object : CombinedApiComponent {
                override fun getCombinedApi() = api
            })

        // Order matters here: the failing build() runs on the same builder before apiModule is
        // set, and the later chain then adds the module to it.
        assertThrows(IllegalStateException::class.java) { builder.build() }
        assertNotNull(builder.apiModule(apiModule).build().build())
    }
}
