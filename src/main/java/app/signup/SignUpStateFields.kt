/*
 * Short-named reads and a copy overload over the sign-up Ready state's flags. Arguments left out
 * of copy keep their current values, and the overload delegates to the member copy.
 */
package app.signup

val SignUpState.Ready.receiptsActivated: Boolean? get() = isReceiptsActivated

val SignUpState.Ready.newslettersActivated: Boolean? get() = isNewslettersActivated

fun SignUpState.Ready.copy(
    termsConfirmed: Boolean = isTermsConfirmed,
    newslettersActivated: Boolean? = isNewslettersActivated,
    receiptsActivated: Boolean? = isReceiptsActivated,
) = copy(
    isTermsConfirmed = termsConfirmed,
    isNewslettersActivated = newslettersActivated,
    isReceiptsActivated = receiptsActivated,
)
