/*
 * Exposes three string resource ids as properties, so callers reach them through one object.
 */
package app.res

object CardStrings {
    val deleteFailed: Int = R.string.delete_failed
    val format_card_summary: Int = R.string.format_card_summary
    val loadFailed: Int = R.string.load_failed
}
