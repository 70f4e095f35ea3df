/*
 * Builds the PIN view model for either usage from the shared API in StorageModule. Both usages
 * share one UserAuthenticationStep. Registration wraps it in ApiTokenRequestStep with the user
 * auth repository and the login notifier, while a number update uses PhoneNumberUpdateStep. The
 * country code is always the formatter's default.
 */
package pincode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import auth.ApiTokenRequestStep
import auth.CountdownSource
import auth.PhoneNumberUpdateStep
import auth.UserAuthenticationStep
import bootstrap.BootstrapRepository
import login.LoginNotifier
import storage.StorageModule
import ui.PhoneNumberFormatter

/** A new number is checked by PIN, then it signs in (registration) or replaces the account's number. */
internal class PinCodeViewModelFactory(
    private val userPhoneNumber: String,
    private val usage: PinCodeFragment.Usage,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because T is erased; the returned instance is a PinCodeViewModel
     * whatever modelClass is.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val storage = StorageModule.instance
        val api = storage.combinedApi
        val authentication = UserAuthenticationStep(api, BootstrapRepository(api))
        val step = when (usage) {
            PinCodeFragment.Usage.REGISTRATION ->
                ApiTokenRequestStep(api, storage.userAuthRepository, authentication, LoginNotifier.instance)
            PinCodeFragment.Usage.PHONENUMBER_UPDATE -> PhoneNumberUpdateStep(api, authentication)
        }
        return PinCodeViewModel(
            phoneNumber = userPhoneNumber,
            countryCode = PhoneNumberFormatter.DEFAULT_COUNTRY_CODE,
            api = api,
            signInStep = step,
            countdown = CountdownSource(),
        ) as T
    }
}
