/*
 * Puts a cache database behind the cache interface. Each lookup string is hashed to an MD5 hex
 * key. Entries and cursors that are found are wrapped in adapters that read data index 1 as the
 * current data and index 0 as the previous data. An entry leads to a cursor and a cursor back to
 * an entry, and each is wrapped in turn.
 */
package app.storage

import concurrency.WorkDispatcher
import okio.ByteString.Companion.encodeUtf8
import io.CacheConfig
import io.StorageBackend

class CacheStore(val maxAge: Long, val config: CacheConfig, override val storage: StorageBackend, dispatcher: WorkDispatcher) : CacheApi {

    private val db = CacheDatabase(storage, config, dispatcher, maxAge, 1, 2)

    /**
     * Each key is hashed before it is looked up in the database.
     */
    private fun String.toKey(): String = encodeUtf8().md5().hex()

    /**
     * Returns null when the database has no entry for the hashed key.
     */
    override fun findEntry(url: String): CacheApi.Entry? = db.getEntry(url.toKey())?.let(::CacheEntry)
    override fun findCursor(key: String): CacheApi.Cursor? = db.getCursor(key.toKey())?.let(::CacheCursor)

    private class CacheCursor(private val delegate: CacheDatabase.Cursor) : CacheApi.Cursor {
        override fun getData() = delegate.getData(1)
        override fun getPrevious() = delegate.getData(0)
        override fun getEntry() = delegate.getEntry()?.let(::CacheEntry)
        override fun close() = delegate.close()
    }

    private class CacheEntry(private val delegate: CacheDatabase.Entry) : CacheApi.Entry {
        override fun getData() = delegate.getData(1)
        override fun getPrevious() = delegate.getData(0)
        override fun nextCursor() = delegate.getNext()?.let(::CacheCursor)
        override fun release() = delegate.release()
    }

    companion object
}
