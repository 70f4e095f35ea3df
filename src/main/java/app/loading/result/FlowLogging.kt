package app.loading.result

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.LogLevel
import logging.Logger

/**
 * The receiver is the initial state and is logged first, at info level.
 */
fun <T> T.loggedStateFlow(scope: CoroutineScope, tag: Any): MutableStateFlow<T> =
    MutableStateFlow(this).also { it.logStates(scope, tag) }

@JvmName("loggedStateFlowOf")
fun <T> loggedStateFlow(initial: T, scope: CoroutineScope, tag: Any): MutableStateFlow<T> =
    initial.loggedStateFlow(scope, tag)

/**
 * Logs each state received from the flow, at debug level when [debug] is set and at info level otherwise.
 */
fun <T> Flow<T>.logStates(
    scope: CoroutineScope,
    tag: Any,
    debug: Boolean = false,
    logDebug: (String) -> Unit = { message -> Logger.logDebugMessage(tag, message) },
    logInfo: (String) -> Unit = { message -> Logger.logInfoMessage(tag, message) },
) {
    // Collection runs in a new coroutine, so this returns at once and logging lasts until scope is
    // cancelled.
    scope.launch {
        collect(StateLogCollector(debug, logDebug, logInfo))
    }
}

private fun Logger.logDebugMessage(tag: Any, message: String) {
    if(isLoggable(LogLevel.DEBUG))
        debug(tag, message)
}

/**
 * Logs the message under [tag] when info logging is enabled.
 */
private fun Logger.logInfoMessage(tag: Any, message: String) {
    if(isLoggable(LogLevel.INFO))
        info(tag, message)
}
