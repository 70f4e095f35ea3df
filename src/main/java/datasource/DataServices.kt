package datasource

import androidx.fragment.app.Fragment
import app.payment2.PurchaseFlow
import calrivik.TicketingProduct
import outcome.Result2
import payment.model.PaymentMethod
import text.UiText

/** The ticket shop's data: the products on sale, the user's payment methods, and buying a ticket. */
interface DataServices {
    suspend fun loadTicketingProducts(): Result2<List<TicketingProduct>, UiText>

    suspend fun loadPaymentMethods(): Result2<List<PaymentMethod>, UiText>

    fun preferredPaymentMethod(paymentMethods: List<PaymentMethod>): PaymentMethod?

    suspend fun purchaseTicket(
        fragment: Fragment,
        product: TicketingProduct,
        purchaseOptions: Map<String, Any>,
        redemptionOptions: Map<String, Any>,
        paymentMethod: PaymentMethod,
    ): PurchaseFlow.Result
}
