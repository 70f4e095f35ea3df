package app.credits

import androidx.fragment.app.Fragment
import app.navigation.Destination
import app.payment.PaymentMethod
import text.UiText
import com.dormeria.lib.api.models.ApiOfferedCreditPackage

sealed class CreditsState {
  data object Init : CreditsState() {
    /**
     * Nested for naming only: these extend CreditsState directly, so an is-Init check never
     * matches Init.Error or Init.Success.
     */
    data class Error(val message: UiText?) : CreditsState()
    data class Success(val paymentTypes: List<PaymentMethod>, val packages: List<ApiOfferedCreditPackage>) : CreditsState()
  }

  data class BuyPackage(
    val selectedPackage: ApiOfferedCreditPackage,
    val paymentMethod: PaymentMethod,
    val fragment: Fragment,
  ) : CreditsState() {

    /**
     * Same here: neither type is a BuyPackage; message is non-null, unlike Init.Error.
     */
    data class Error(val message: UiText) : CreditsState()
    data object Success : CreditsState()
  }

  data object PrimaryAction : CreditsState()

  data class ChangeSelection(val newSelection: ApiOfferedCreditPackage) : CreditsState()

  sealed class CreditsEffect : CreditsState() {
    data class Navigate(val destination: Destination) : CreditsEffect()

    // Nested here, but direct subtypes of CreditsState rather than CreditsEffect
    data object NoConnection : CreditsState()
    data object Error : CreditsState()
  }
}
