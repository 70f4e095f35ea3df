/*
 * Sends each log call to every installed backend that accepts its level, starting with a Logcat
 * backend that release keeps. install initialises a backend before adding it; release shuts all of
 * them down and drops all but Logcat. The lazy w and e and the ErrorLogger helpers check
 * isLoggable first, so message lambdas run only when a backend will write them.
 */
package logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

object Logger {

    interface Backend {
        fun init()
        fun release()
        fun isLoggable(severity: LogLevel): Boolean
        fun debug(tag: String, message: String)
        fun info(tag: String, message: String)
        fun warn(tag: String, message: String?, throwable: Throwable?)
        fun error(tag: String, message: String?, throwable: Throwable?)
    }

    private object Logcat : Backend {
        override fun init() = Unit
        override fun release() = Unit
        override fun isLoggable(severity: LogLevel): Boolean = true
        override fun debug(tag: String, message: String) { Log.d(tag, message) }
        override fun info(tag: String, message: String) { Log.i(tag, message) }
        override fun warn(tag: String, message: String?, throwable: Throwable?) { Log.w(tag, message, throwable) }
        override fun error(tag: String, message: String?, throwable: Throwable?) { Log.e(tag, message, throwable) }
    }

    /**
     * A copy-on-write list lets install and release run while another thread iterates it. Logcat
     * accepts every level and release keeps it, so isLoggable stays true while Logcat is in the
     * list.
     */
    private val backends = CopyOnWriteArrayList<Backend>(listOf(Logcat))

    /**
     * init runs before add, so no log call reaches a backend before it is initialised.
     */
    fun install(backend: Backend) {
        backend.init()
        backends.add(backend)
    }

    fun release() {
        backends.forEach { it.release() }
        backends.retainAll(listOf(Logcat))
    }

    fun isLoggable(level: LogLevel): Boolean = backends.any { it.isLoggable(level) }

    fun isEnabled(level: LogLevel): Boolean = isLoggable(level)

    fun isEnabledFor(level: LogLevel): Boolean = isLoggable(level)

    fun debug(tag: Any, message: String) =
        to(LogLevel.DEBUG) { it.debug(tagOf(tag), message) }

    fun info(tag: Any, message: String) =
        to(LogLevel.INFO) { it.info(tagOf(tag), message) }

    @JvmOverloads
    fun warn(tag: Any, message: String?, throwable: Throwable? = null) =
        to(LogLevel.WARN) { it.warn(tagOf(tag), message, throwable) }

    @JvmOverloads
    fun error(tag: Any, message: String?, throwable: Throwable? = null) =
        to(LogLevel.ERROR) { it.error(tagOf(tag), message, throwable) }

    /**
     * Without a throwable this logs at INFO; with one, at WARN.
     */
    @JvmOverloads
    fun log(tag: Any, message: String, throwable: Throwable? = null) =
        if (throwable == null) info(tag, message) else warn(tag, message, throwable)

    fun logWarning(tag: Any, message: String?, throwable: Throwable?) = warn(tag, message, throwable)

    fun logError(tag: Any, message: String?, throwable: Throwable?) = error(tag, message, throwable)

    fun logException(tag: Any, message: String?, throwable: Throwable?) = warn(tag, message, throwable)

    fun d(tag: Any, message: String) = debug(tag, message)

    fun w(tag: Any, message: () -> String) {
        if (isLoggable(LogLevel.WARN)) warn(tag, message())
    }

    fun e(tag: Any, message: () -> String) {
        if (isLoggable(LogLevel.ERROR)) error(tag, message())
    }

    /**
     * Each backend's own isLoggable filters it, so one backend refusing a level does not stop the
     * others.
     */
    private inline fun to(level: LogLevel, write: (Backend) -> Unit) {
        backends.forEach { if (it.isLoggable(level)) write(it) }
    }

    /**
     * A String tag is used as given; anything else is tagged by its class name. For example, an
     * instance of a.b.Foo tags as a.b.Foo.
     */
    private fun tagOf(tag: Any): String = tag as? String ?: tag.javaClass.name
}
