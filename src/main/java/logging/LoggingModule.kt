/*
 * get always returns the one instance the companion creates.
 */
package logging

class LoggingModule {
    companion object {
        private val instance = LoggingModule()

        fun get(): LoggingModule = instance
    }
}
