package app.map2

import java.util.LinkedList
import java.util.Queue

class PendingValue {
    private var value: Any? = null
    private val pending: Queue<(Any) -> Unit> = LinkedList()

    @Synchronized
    fun setValue(item: Any) {
        // Set-once: a second call throws IllegalStateException.
        check(value == null)

        value = item

        // Queued callbacks run in registration order, under the lock.
        while (pending.isNotEmpty()) {
            pending.remove().invoke(item)
        }
    }

    @Synchronized
    fun whenAvailable(block: (Any) -> Unit) {
        value?.let { block(it) } ?: pending.add(block)
    }
}
