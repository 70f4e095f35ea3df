/*
 * The environments the app knows; PRODUCTION is the only one.
 */
package config

enum class Environment {
    PRODUCTION,
}
