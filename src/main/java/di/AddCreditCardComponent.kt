package di

import app.creditcard.flow.AddCreditCardViewModel

/** Builds the add-card screen's view model; the Application sets [instance]. */
interface AddCreditCardComponent {
    fun component(): Graph

    interface Graph {
        fun viewModel(): AddCreditCardViewModel
    }

    companion object {
        lateinit var instance: AddCreditCardComponent
    }
}
