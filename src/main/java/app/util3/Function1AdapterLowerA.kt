package app.util3

import io.reactivex.rxjava3.functions.Function as g_2

/**
 * Adapts a Kotlin [Function1] to the [g_2] function interface.
 */
class Function1AdapterLowerA(private val function: Function1<Any?, Any?>) : g_2<Any?, Any?> {
    /**
     * Null input and a null result both pass through without checks.
     */
    override fun apply(o: Any?): Any? {
        val v = function(o)
        return v
    }
}
