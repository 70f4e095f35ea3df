/*
 * Lets a SuspendAction be called like a function, running execute().
 */
package app.coroutine

suspend operator fun SuspendAction.invoke() {
    execute()
}
