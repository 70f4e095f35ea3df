/*
 * Builds the add-SEPA and add-card view models on top of the payment menu component, which
 * supplies the payment API and the payment-method repository. Each builder creates its own Stripe
 * module, loader and result handler, so nothing Stripe-related is shared between calls. get
 * creates a new component on every call, from the injected payment component and the application
 * context.
 */
package di

import app.creditcard.flow.AddCreditCardViewModel
import app.creditcard.flow.CreateCreditCardActionImpl
import app.creditcard.flow.SaveCreditCardActionImpl
import app.payment.stripe.Refresher

import android.content.Context
import api.ApiModule
import app.accountform.AccountFormViewModel
import app.accountform.AddSepaInteractorFactory
import app.accountform.AddSepaViewModel
import app.accountform.AppComponent
import app.injection2.Injection
import app.injection2.PaymentMenuComponent
import app.payment.stripe.StripeModule
import app.payment2.PaymentRepositoryAdapter
import client.ClientModule
import storage.StorageModule

/** Builds the add-SEPA screen's view model on the payment screens' graph, whose payment-method store it saves to. */
class PaymentComponent(private val payments: PaymentMenuComponent, private val context: Context) {

    /**
     * The same bootstrap repository goes to both the Stripe action and the interactor, and saved
     * methods reach the menu's repository through the adapter.
     */
    fun addSepaViewModel(): AddSepaViewModel {
        val bootstrapRepository = ClientModule.instance.bootstrapRepository()
        val stripeModule = StripeModule()
        val stripeAdapter = stripeModule.createStripeResultHandler(
            stripeModule.createStripeAction(context, bootstrapRepository, STRIPE_PUBLISHABLE_KEY),
        )
        val interactor = AddSepaInteractorFactory().createInteractor(
            PaymentRepositoryAdapter(payments.paymentMethodRepository),
            StorageModule.instance.userProfileRepository,
            bootstrapRepository,
            payments.api,
            stripeAdapter,
        )
        return AccountFormViewModel(AppComponent(interactor))
    }

    /**
     * One Stripe loader serves three roles: it backs the result handler that creates and saves
     * cards, and it also acts as the view model's refresher.
     */
    fun addCreditCardViewModel(): AddCreditCardViewModel {
        val stripeModule = StripeModule()
        val stripeLoader = stripeModule.createStripeAction(context, ClientModule.instance.bootstrapRepository(), STRIPE_PUBLISHABLE_KEY)
        val stripeAdapter = stripeModule.createStripeResultHandler(stripeLoader)
        return AddCreditCardViewModel(
            CreateCreditCardActionImpl(payments.api, stripeAdapter),
            SaveCreditCardActionImpl(stripeAdapter, PaymentRepositoryAdapter(payments.paymentMethodRepository)),
            stripeLoader as Refresher,
        )
    }

    companion object {
        /**
         * The publishable key is handed to both Stripe actions.
         */
        private const val STRIPE_PUBLISHABLE_KEY = "pk_dormeria"

        /**
         * Not cached: each call creates a new component over whatever Injection and the
         * application context provide at that moment.
         */
        fun get() = PaymentComponent(Injection.instance(), ApiModule.get().application())
    }
}
