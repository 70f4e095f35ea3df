/*
 * Checks that the cache store finds files named by the hex MD5 of a URL, reading suffix .1 as the
 * current data and suffix .0 as the previous data. It also checks that looking up the hash itself,
 * or an unknown URL, returns null. The dispatcher runs work inline, so each lookup finishes before
 * the next line.
 */
package app.storage

import concurrency.WorkDispatcher
import io.CacheConfig
import io.StorageBackend
import java.io.File
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class CacheStoreTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun findsEntriesUnderTheMd5OfTheirUrl() {
        val url = "https://example.com/map.png"
        val key = url.encodeUtf8().md5().hex()
        File(folder.root, "$key.0").writeText("previous")
        File(folder.root, "$key.1").writeText("current")
        val store = CacheStore(60_000, CacheConfig(folder.root), StorageBackend.Files, WorkDispatcher { it.run() })

        val entry = store.findEntry(url)!!
        assertEquals("current", entry.getData()!!.utf8())
        assertEquals("previous", entry.getPrevious()!!.utf8())
        assertEquals("current", store.findCursor(url)!!.getEntry()!!.getData()!!.utf8())
        // The hash passed as a key finds nothing, so the store always hashes the string it is
        // given.
        assertNull(store.findEntry(key))
        assertNull(store.findEntry("https://example.com/other.png"))
    }
}
