package app.storage

import concurrency.WorkDispatcher
import io.CacheConfig
import io.StorageBackend
import okio.ByteString

/**
 * Slot [index] of a key is the file "key.index" in the configured directory. Entries whose files
 * are older than [maxAge] milliseconds count as missing and are deleted on the dispatcher.
 */
internal class CacheDatabase(
    private val storage: StorageBackend,
    private val config: CacheConfig,
    private val dispatcher: WorkDispatcher,
    private val maxAge: Long,
    private val version: Int,
    private val slotCount: Int,
) {

    private fun file(key: String, index: Int) = java.io.File(config.directory, "$key.$index")

    private fun slots(key: String) = (0 until slotCount).map { file(key, it) }

    private fun isFresh(key: String): Boolean {
        val present = slots(key).filter { storage.read(it) != null }
        if (present.isEmpty()) return false
        val fresh = present.all { System.currentTimeMillis() - storage.lastModified(it) <= maxAge }
        if (!fresh) dispatcher.dispatch { present.forEach(storage::delete) }
        return fresh
    }

    private fun keys(): List<String> = storage.list(config.directory)
        .map { it.name.substringBeforeLast('.') }
        .distinct()
        .sorted()

    fun getEntry(key: String): Entry? = if (isFresh(key)) Entry(key) else null

    fun getCursor(key: String): Cursor? = if (isFresh(key)) Cursor(key) else null

    inner class Entry(private val key: String) {
        private var released = false

        fun getData(index: Int): ByteString? = if (released) null else storage.read(file(key, index))

        /** The cursor at the next fresh key after this one, in key order. */
        fun getNext(): Cursor? = keys().filter { it > key }.firstOrNull(::isFresh)?.let(::Cursor)

        fun release() {
            released = true
        }
    }

    inner class Cursor(private val key: String) {
        private var closed = false

        fun getData(index: Int): ByteString? = if (closed) null else storage.read(file(key, index))

        fun getEntry(): Entry? = if (closed) null else getEntry(key)

        fun close() {
            closed = true
        }
    }
}
