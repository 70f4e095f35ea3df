/*
 * Builds the SEPA interactor from its five collaborators in the same order and returns it typed as
 * AddSepaContract, so callers see only the contract and not AddSepaInteractor.
 */
package app.accountform

import app.api.CombinedApi
import app.payment.stripe.PaymentLauncher
import app.payment2.Fetcher
import app.user.UserProfileRepository
import bootstrap.BootstrapRepository

class AddSepaInteractorFactory {

    fun createInteractor(
        addStripePaymentMethodAction: Fetcher,
        userProfileRepository: UserProfileRepository,
        bootstrapRepository: BootstrapRepository,
        iokiService: CombinedApi,
        stripeAdapter: PaymentLauncher
    ): AddSepaContract {
        return AddSepaInteractor(
            addStripePaymentMethodAction,
            userProfileRepository,
            bootstrapRepository,
            iokiService,
            stripeAdapter
        )
    }
}
