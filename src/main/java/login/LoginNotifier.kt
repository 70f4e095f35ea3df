package login

fun interface LoginNotifier {
    fun notifyLoggedIn()
}
