package app.credits

import androidx.fragment.app.Fragment
import app.payment.PaymentMethod
import com.dormeria.lib.api.models.ApiOfferedCreditPackage

internal sealed class CreditsUiAction {
  data object SetupPayment : CreditsUiAction()

  data object Init : CreditsUiAction()

  /**
   * Holds a Fragment reference, so anything retaining this action or its copies also retains that
   * Fragment.
   */
  data class BuyPackage(
    val fragment: Fragment,
    val selectedPackage: ApiOfferedCreditPackage,
    val paymentMethod: PaymentMethod,
  ) : CreditsUiAction()

  data class DispatchSideEffect(val sideEffect: CreditsSideEffect) : CreditsUiAction()
}
