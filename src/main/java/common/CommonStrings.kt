/*
 * String resource ids shared across screens, exposed as plain Int properties for code that takes a
 * resource id.
 */
package common

object CommonStrings {
    val appName: Int = R.string.app_name
    val dismiss: Int = R.string.dismiss
    val requiredMarker: Int = R.string.required_marker
    val startMarkerTitle: Int = R.string.start_marker_title
    val unknownError: Int = R.string.unknown_error
}
