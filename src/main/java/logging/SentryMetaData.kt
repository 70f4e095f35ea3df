/*
 * Tags attached to Sentry reports; the app package is fixed, not passed in.
 */
package logging

data class SentryMetaData(
    val wlAppIdTag: String,
    val versionTag: String,
    val environmentTag: String
) {
  val appPackage: String = "com.dormeria"
}
