package login

fun interface LoginNotifier {
    fun notifyLoggedIn()

    companion object {
        /** Tells the app's login listeners that a user signed in; set by the Application. */
        lateinit var instance: LoginNotifier
    }
}
