package config

/**
 * Settings of this build of the app; environmentName is null for production.
 */
data class AppConfig(val environmentName: String?)
