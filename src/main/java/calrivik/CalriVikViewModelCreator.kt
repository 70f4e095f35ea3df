/*
 * A single-method interface that builds the shop's PaymentViewModel from its services, formatters
 * and payment method actions, so a lambda can serve as the creator. Its parameters match
 * TicketShopViewModel's constructor in the same order.
 */
package calrivik

import app.di2.DateFormatter
import app.payment2.FormatPaymentMethodAction
import app.payment2.GetPaymentMethodTypesAction
import app.payment2.MoneyFormatter
import datasource.DataServices
import services.ServiceBundle

/** Builds the ticket shop's view model from its services. */
fun interface CalriVikViewModelCreator {
    fun createViewModel(
        serviceBundle: ServiceBundle,
        formatPaymentMethod: FormatPaymentMethodAction,
        moneyFormatter: MoneyFormatter,
        dateFormatter: DateFormatter,
        getPaymentMethodTypesAction: GetPaymentMethodTypesAction,
        dataServices: DataServices,
    ): PaymentViewModel
}
