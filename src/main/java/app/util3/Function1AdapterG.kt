package app.util3

import io.reactivex.rxjava3.functions.Function as g_2

/**
 * Adapts a Kotlin [Function1] to the [g_2] function interface.
 */
class Function1AdapterG(private val function: Function1<Any?, Any>) : g_2<Any?, Any> {
    /**
     * A null argument reaches function as-is; the result is non-null Any.
     */
    override fun apply(o: Any?): Any {
        val v = function(o)
        return v
    }
}
