/*
 * Lets this package refer to javax.inject.Provider simply as Provider.
 */
package app.payment2

typealias Provider<T> = javax.inject.Provider<T>
