/*
 * Typed wrapper that carries the app name into the referrals component builder.
 */
package referrals

class AppName(val appName: String)
