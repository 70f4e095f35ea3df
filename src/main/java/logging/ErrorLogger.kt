/*
 * Logs failures through Logger at fixed levels: connectivity errors as warnings and unexpected
 * ones as errors, each with a fixed message. The receiver forms tag the entry with the calling
 * object, and Logger uses its class name unless it is a String. The @JvmName forms take the tag as
 * a parameter. log with a level builds its message only when some backend accepts that level.
 */
package logging

object ErrorLogger {

    fun logConnectivityError(tag: Any, throwable: Throwable?) =
        Logger.warn(tag, "Connectivity error", throwable)

    fun logUnexpectedError(tag: Any, throwable: Throwable?) =
        Logger.error(tag, "Unexpected error", throwable)

    /**
     * The message is the throwable's own, so it is null when the throwable or its message is null.
     */
    fun log(tag: Any, throwable: Throwable?) =
        Logger.error(tag, throwable?.message, throwable)
}

fun Any.logConnectivityError(cause: Throwable?) = ErrorLogger.logConnectivityError(this, cause)

/**
 * Without the JvmName, this function and the extension above would both compile to a static method
 * taking (Any, Throwable?), and the two would clash on the JVM.
 */
@JvmName("logConnectivityErrorOf")
fun logConnectivityError(receiver: Any, cause: Throwable?) = ErrorLogger.logConnectivityError(receiver, cause)

fun Any.logUnexpectedError(cause: Throwable?) = ErrorLogger.logUnexpectedError(this, cause)

@JvmName("logUnexpectedErrorOf")
fun logUnexpectedError(receiver: Any, cause: Throwable?) = ErrorLogger.logUnexpectedError(receiver, cause)

fun Any.logConnectivityFailure(throwable: Throwable?) = ErrorLogger.logConnectivityError(this, throwable)

@JvmName("logConnectivityFailureOf")
fun logConnectivityFailure(tag: Any, throwable: Throwable?) = ErrorLogger.logConnectivityError(tag, throwable)

fun Any.logUnexpectedFailure(throwable: Throwable?) = ErrorLogger.logUnexpectedError(this, throwable)

@JvmName("logUnexpectedFailureOf")
fun logUnexpectedFailure(tag: Any, throwable: Throwable?) = ErrorLogger.logUnexpectedError(tag, throwable)

fun Any.logConnectivity(cause: Throwable?) = ErrorLogger.logConnectivityError(this, cause)

fun Any.logUnexpected(cause: Throwable?) = ErrorLogger.logUnexpectedError(this, cause)

fun Any.log(throwable: Throwable) = ErrorLogger.log(this, throwable)

/**
 * DEBUG and INFO drop throwable, because those Logger calls take none.
 */
fun Any.log(level: LogLevel, throwable: Throwable? = null, message: () -> String) {
    if (!Logger.isLoggable(level)) return
    when (level) {
        LogLevel.DEBUG -> Logger.debug(this, message())
        LogLevel.INFO -> Logger.info(this, message())
        LogLevel.WARN -> Logger.warn(this, message(), throwable)
        LogLevel.ERROR -> Logger.error(this, message(), throwable)
    }
}

fun Any.warn(throwable: Throwable?, message: () -> String) = log(LogLevel.WARN, throwable, message)

fun Any.error(throwable: Throwable?, message: () -> String) = log(LogLevel.ERROR, throwable, message)

fun Any.logWarn(throwable: Throwable?, message: () -> String) = log(LogLevel.WARN, throwable, message)

fun Any.logError(throwable: Throwable?, message: () -> String) = log(LogLevel.ERROR, throwable, message)
