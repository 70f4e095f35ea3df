/*
 * Holds the sign-up screen's domain state: Init before the configuration is known, then Ready,
 * which carries the configuration plus the user's current input.
 */
package app.signup

sealed interface SignUpState {

    data object Init : SignUpState

    /**
     * A null receipts or newsletter flag means that toggle is not offered; a null minimumAge means
     * no age confirmation is required.
     */
    data class Ready(
        val isReceiptsActivated: Boolean?,
        val isNewslettersActivated: Boolean?,
        val isEmailMandatory: Boolean,
        val minimumAge: Int?,
        val termsOfServiceUrl: String,
        val privacyPolicyUrl: String,
        val imprintUrl: String,
        val firstName: String = "",
        val lastName: String = "",
        val email: String = "",
        val isTermsConfirmed: Boolean = false,
        val minimumAgeConfirmed: Boolean = false,
        val signingUp: Boolean = false,
    ) : SignUpState {
        /**
         * Takes the configuration under other parameter names and leaves every input field at its
         * default: blank strings, false confirmations and not signing up.
         */
        constructor(
            receiptsActivated: Boolean?,
            newslettersActivated: Boolean?,
            emailMandatory: Boolean,
            minimumAgeForTac: Int?,
            tacUrl: String,
            privacyPolicyUrl: String,
            imprintUrl: String,
        ) : this(
            isReceiptsActivated = receiptsActivated,
            isNewslettersActivated = newslettersActivated,
            isEmailMandatory = emailMandatory,
            minimumAge = minimumAgeForTac,
            termsOfServiceUrl = tacUrl,
            privacyPolicyUrl = privacyPolicyUrl,
            imprintUrl = imprintUrl,
        )
    }
}
