/*
 * Defines the closed set of internal credits UI actions, so a when over CreditsUiAction can be
 * exhaustive.
 */
package app.credits

import androidx.fragment.app.Fragment
import payment.model.PaymentMethod
import com.dormeria.lib.api.models.ApiOfferedCreditPackage

internal sealed class CreditsUiAction {
  data object SetupPaymentAction : CreditsUiAction()

  data object InitAction : CreditsUiAction()

  /**
   * Fragment comes first here but last in BuyPackageState, so map fields by name.
   */
  data class BuyPackageAction(
    val fragment: Fragment,
    val selectedPackage: ApiOfferedCreditPackage,
    val paymentMethod: PaymentMethod,
  ) : CreditsUiAction()

  data class DispatchSideEffectAction(val sideEffect: CreditsSideEffect) : CreditsUiAction()
}
