/*
 * Models the credits screen as one sealed hierarchy that holds states, user events and effects
 * together: init results, purchase results, a primary-action event, a selection change, navigation
 * and error effects.
 */
package app.credits

import androidx.fragment.app.Fragment
import app.navigation.Destination
import payment.model.PaymentMethod
import text.UiText
import com.dormeria.lib.api.models.ApiOfferedCreditPackage

sealed class CreditsState {
  /**
   * The nested error and success classes extend CreditsState directly, not InitState, so an is
   * InitState check matches only this object.
   */
  data object InitState : CreditsState() {
    data class InitErrorState(val message: UiText?) : CreditsState()
    data class InitSuccessState(val creditPackageList: List<ApiOfferedCreditPackage>, val paymentMethods: List<PaymentMethod>) : CreditsState()
  }

  /**
   * Holding a Fragment means data-class equality and hashCode also compare that fragment.
   */
  data class BuyPackageState(
    val selectedPackage: ApiOfferedCreditPackage,
    val paymentMethod: PaymentMethod,
    val fragment: Fragment,
  ) : CreditsState() {

    /**
     * Like the init results, these extend CreditsState rather than BuyPackageState.
     */
    data class BuyPackageErrorState(val message: UiText) : CreditsState()
    data object BuyPackageSuccessState : CreditsState()
  }

  data object PrimaryActionEvent : CreditsState()

  data class ChangeSelection(val newSelection: ApiOfferedCreditPackage) : CreditsState()

  /**
   * Of the three members nested here, only NavigateEffect is a CreditsEffect.
   */
  sealed class CreditsEffect : CreditsState() {
    data class NavigateEffect(val destination: Destination) : CreditsEffect()

    // Nested here, but direct subtypes of CreditsState rather than CreditsEffect
    data object NoConnectionEffect : CreditsState()
    data object EffectError : CreditsState()
  }
}
