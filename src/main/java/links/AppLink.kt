package links

/** The store page of this app, shared with friends. */
class AppLink(private val packageName: String) {
    fun link(): String = "https://play.google.com/store/apps/details?id=$packageName"
}
