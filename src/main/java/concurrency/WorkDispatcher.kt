/*
 * A single-method interface, so a lambda can stand for how work is run.
 */
package concurrency

fun interface WorkDispatcher {
    fun dispatch(work: Runnable)
}
