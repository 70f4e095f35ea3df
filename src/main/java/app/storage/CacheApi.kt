/*
 * A URL-keyed cache whose entries and cursors lead into each other: an entry yields the next
 * cursor, and a cursor yields its entry. Release and close end each one.
 */
package app.storage

import io.StorageBackend
import okio.ByteString

interface CacheApi {
    val storage: StorageBackend

    fun findEntry(url: String): Entry?
    fun findCursor(key: String): Cursor?

    interface Entry {
        fun getData(): ByteString?
        fun getPrevious(): ByteString?
        fun nextCursor(): Cursor?
        fun release()
    }

    interface Cursor {
        fun getData(): ByteString?
        fun getPrevious(): ByteString?
        fun getEntry(): Entry?
        fun close()
    }
}
