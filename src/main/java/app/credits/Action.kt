package app.credits

/** What the user does on the credits screen. */
sealed class Action {
    data object BackClicked : Action()
    data class ItemClicked(val item: CreditsItem) : Action()
    data object PrimaryActionClicked : Action()

    companion object {
        val Back = BackClicked
        val AddCardClicked = PrimaryActionClicked

        fun CreditItemSelected(item: CreditsItem): Action = ItemClicked(item)
    }
}
