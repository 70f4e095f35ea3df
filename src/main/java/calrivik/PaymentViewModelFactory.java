package calrivik;

import bg.e_2;
import bg.i_2;

import app.di2.DateFormatter;
import app.payment2.FormatPaymentMethodAction;
import app.payment2.GetPaymentMethodTypesAction;
import app.payment2.MoneyFormatter;
import datasource.DataServices;
import services.ServiceBundle;

public abstract class PaymentViewModelFactory implements e_2 {

  /**
   * Delegates creation to the parent creator and returns what i_2.e gives back for it. This class
   * holds no state.
   */
  public static PaymentViewModel newInstance(CalriVikViewModelCreator parent,
      ServiceBundle serviceBundle, FormatPaymentMethodAction formatPaymentMethod, MoneyFormatter moneyFormatter,
      DateFormatter dateFormatter, GetPaymentMethodTypesAction getPaymentMethodTypesAction,
      DataServices dataServices) {
    return i_2.e(parent.createViewModel(serviceBundle, formatPaymentMethod, moneyFormatter, dateFormatter, getPaymentMethodTypesAction, dataServices));
  }
}
