/*
 * Lists the registration changes as a sealed set: seven singleton cases and Focus, which carries
 * the e-mail address used to apply for a discount.
 */
package app.account

sealed interface RegistrationChange {
    data object Settings : RegistrationChange
    data object Edit : RegistrationChange
    data object Name : RegistrationChange
    data object Email : RegistrationChange
    data object Help : RegistrationChange
    data object Field : RegistrationChange
    data object FieldEdit : RegistrationChange
    data class Focus(val mailToApplyForDiscount: String) : RegistrationChange
}
