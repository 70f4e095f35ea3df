/*
 * Holds a logo's two image URLs, a dark one and a light one.
 */
package drawer

data class Logo(val darkUrl: String, val lightUrl: String)
