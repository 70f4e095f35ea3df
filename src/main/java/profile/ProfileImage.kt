/*
 * Holds a dark and a light image URL behind accessor methods.
 */
package profile

data class ProfileImage(private val darkUrl: String, private val lightUrl: String) {
    fun darkUrl(): String = darkUrl

    fun lightUrl(): String = lightUrl
}
