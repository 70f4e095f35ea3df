/*
 * Creates the payment view model in a single static step called from
 * PaymentComponentImpl.getViewModel, which supplies the already-built service bundle, formatters,
 * actions and data services.
 */
package calrivik;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.di2.DateFormatter;
import app.payment2.FormatPaymentMethodAction;
import app.payment2.GetPaymentMethodTypesAction;
import app.payment2.MoneyFormatter;
import datasource.DataServices;
import services.ServiceBundle;

public abstract class PaymentViewModelFactory implements Factory {

  /**
   * Delegates creation to the parent creator and returns what Preconditions.checkNotNullFromComponent gives back for it. This class
   * holds no state.
   */
  public static PaymentViewModel newInstance(CalriVikViewModelCreator parent,
      ServiceBundle serviceBundle, FormatPaymentMethodAction formatPaymentMethod, MoneyFormatter moneyFormatter,
      DateFormatter dateFormatter, GetPaymentMethodTypesAction getPaymentMethodTypesAction,
      DataServices dataServices) {
    // The arguments reach parent.createViewModel in the order received. If that call returns null,
    // checkNotNullFromComponent throws NullPointerException instead of returning.
    return Preconditions.checkNotNullFromComponent(parent.createViewModel(serviceBundle, formatPaymentMethod, moneyFormatter, dateFormatter, getPaymentMethodTypesAction, dataServices));
  }
}
