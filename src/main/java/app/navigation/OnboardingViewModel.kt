package app.navigation

import destinations.PaymentDestination

/** Where the payment-method onboarding goes: the payment screen, to add a payment method. */
object OnboardingViewModel {
    val instance: Destination = PaymentDestination
}
