/*
 * Models the phone-verification screen as one of four sealed states: Init, NotVerified while the
 * user edits the number, Verifying, or VerifyingCaptcha once a captcha must be solved for a
 * registered number. The helper methods let callers query the state without type checks. Most of
 * them only report meaningful values for NotVerified and fall back to empty or false otherwise.
 */
package app.pages

import captcha.Captcha

sealed class PhoneVerificationState {

    data object Init : PhoneVerificationState()

    data class NotVerified(
        val phoneNumber: String = "",
        val phoneNumberHint: String,
        val isPhoneNumberInvalid: Boolean = false,
    ) : PhoneVerificationState()

    data class Verifying(
        val phoneNumber: String,
        val phoneNumberHint: String,
        val captcha: Captcha?,
    ) : PhoneVerificationState()

    data class VerifyingCaptcha(
        val phoneNumber: String,
        val phoneNumberHint: String,
        val registeredNumber: String,
        val captcha: Captcha,
    ) : PhoneVerificationState()

    fun isNotVerified() = this is NotVerified

    /**
     * The hint comes only from NotVerified. Every other state yields an empty string.
     */
    @JvmName("phoneNumberHintOrEmpty") fun getPhoneNumberHint() = (this as? NotVerified)?.phoneNumberHint.orEmpty()

    fun isOtherThanNotVerified() = this !is NotVerified

    /**
     * For any state other than NotVerified this is false, even though Verifying holds a number.
     */
    @JvmName("phoneNumberInvalid") fun isPhoneNumberInvalid() = (this as? NotVerified)?.isPhoneNumberInvalid ?: false

    /**
     * The new number is compared with the hint, not with phoneNumber. In NotVerified with hint
     * "555", input "555" gives false, "556" gives true, and blank input gives false.
     */
    fun isPhoneNumberChanged(newPhoneNumber: String): Boolean =
        this is NotVerified && newPhoneNumber.isNotBlank() && phoneNumberHint != newPhoneNumber
}
