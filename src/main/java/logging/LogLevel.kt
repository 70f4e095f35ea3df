/*
 * The severity passed to each Logger backend's isLoggable and write calls.
 */
package logging

enum class LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
}
