package payment.model

sealed class PaymentMethod {
    data class CreditCard(val id: String, val provider: PaymentProvider, val label: String) : PaymentMethod()

    data class SepaDebit(
        val id: String,
        val provider: PaymentProvider,
        val label: String,
        val detail: String?,
    ) : PaymentMethod()

    data class PayPal(val id: String, val provider: PaymentProvider, val label: String) : PaymentMethod()

    data object Cash : PaymentMethod()

    data object InVehicle : PaymentMethod()

    data object ServiceCredits : PaymentMethod()
}
