/*
 * An empty class, with no state, constructor arguments or methods.
 */
package logging

class LoggerModule
