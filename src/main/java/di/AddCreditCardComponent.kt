package di

import app.creditcard.flow.AddCreditCardViewModel

/** Builds the add-card screen's view model, on the payment screens' graph unless [instance] is set otherwise. */
interface AddCreditCardComponent {
    fun component(): Graph

    interface Graph {
        fun viewModel(): AddCreditCardViewModel
    }

    companion object {
        var instance: AddCreditCardComponent = object : AddCreditCardComponent {
            override fun component() = object : Graph {
                override fun viewModel() = PaymentComponent.get().addCreditCardViewModel()
            }
        }
    }
}
