/*
 * Holds a value that is set once; callbacks given earlier are queued and run in order on setValue,
 * and later ones run at once.
 */
package app.map2

import java.util.LinkedList
import java.util.Queue

class PendingValue<T : Any> {
    private var value: T? = null
    private val pending: Queue<(T) -> Unit> = LinkedList()

    @Synchronized
    fun setValue(item: T) {
        // Setting twice throws IllegalStateException.
        check(value == null)

        value = item

        while (pending.isNotEmpty()) {
            pending.remove().invoke(item)
        }
    }

    @Synchronized
    fun whenAvailable(block: (T) -> Unit) {
        value?.let { block(it) } ?: pending.add(block)
    }

    fun update(block: T.() -> Unit) = whenAvailable { it.block() }
}
