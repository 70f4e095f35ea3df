/*
 * Turns the sign-up domain state into a renderable view state and into the submit action.
 * toViewState maps Init to Loading, and maps Ready to a form built from texts, toggles and links.
 * The callbacks in that form return SignUpEvent values rather than changing any state. Validation
 * helpers decide whether continue is enabled and whether the email field shows an error, and
 * toFormData builds the trimmed payload.
 */
package app.signup

import app.signup.SignUpViewState.Ready
import auth3.SignUpAction
import common.CommonStrings
import shared.SharedStrings
import strings.StringRes
import text.UiText

/**
 * Joins this text and the required marker with one space through the "%s %s" format, so the marker
 * follows the label.
 */
private fun UiText.appendRequiredMarker(): UiText = UiText.format(
    format = "%s %s",
    args = arrayOf(
        this,
        UiText.create(CommonStrings.requiredMarker),
    ),
)

/**
 * Returns the receiver unchanged when condition is false and appends the marker only when it is
 * true.
 */
private fun UiText.withRequiredMarkerIf(
    condition: Boolean,
): UiText = takeIf { condition.not() } ?: appendRequiredMarker()

/**
 * Names and email are trimmed here, while validation checks isNotBlank, so surrounding spaces are
 * never sent. Toggles with null state are submitted as false, and minAgeConfirmed is null rather
 * than false when no minimum age applies.
 */
internal fun SignUpState.Ready.toFormData(): SignUpAction.Submit = SignUpAction.Submit(
    firstName = firstName.trim(),
    lastName = lastName.trim(),
    email = email.trim(),
    newsletterActivated = isNewslettersActivated.orFalse(),
    receiptsActivated = isReceiptsActivated.orFalse(),
    minAgeConfirmed = minimumAgeConfirmed.takeIf { minimumAge != null },
)

// Email may stay blank only when it is not mandatory and neither receipts nor newsletters are enabled.
private fun SignUpState.Ready.isEmailOptional(): Boolean = isReceiptsActivated.orFalse()
    .or(other = isNewslettersActivated.orFalse())
    .or(other = isEmailMandatory)
    .not()
    .or(other = email.isNotBlank())

/**
 * With no minimumAge there is nothing to confirm, so the check passes; otherwise the user must
 * have confirmed the toggle.
 */
private fun SignUpState.Ready.isMinimumAgeSatisfied(): Boolean = when {
    minimumAge == null -> true
    else -> minimumAgeConfirmed
}

private fun SignUpState.Ready.hasNameFilled(): Boolean = firstName
    .isNotBlank()
    .and(other = lastName.isNotBlank())

private fun Boolean?.orFalse(): Boolean = this ?: false

/**
 * Reports an error only for a blank email while receipts or newsletters are on; isEmailMandatory
 * alone adds the label marker but no error text.
 */
private fun SignUpState.Ready.checkEmailError(): UiText? = takeIf { email.isBlank() }
    ?.takeIf { isReceiptsActivated.orFalse().or(isNewslettersActivated.orFalse()) }
    ?.let { UiText.create(StringRes.emailRequiredError) }

/**
 * All five conditions must hold, so this is false while signingUp is true. Example: names "Ann"
 * and "Lee", terms confirmed, blank email with both toggles off and email not mandatory, and
 * minimumAge 16 unconfirmed gives false from the age check alone.
 */
private fun SignUpState.Ready.isSubmittable(): Boolean = signingUp
    .not()
    .and(other = isTermsConfirmed)
    .and(other = hasNameFilled())
    .and(other = isEmailOptional())
    .and(other = isMinimumAgeSatisfied())

internal fun SignUpState.toViewState(): SignUpViewState = when (this) {
    is SignUpState.Init -> SignUpViewState.Loading
    is SignUpState.Ready -> toReadyState()
}

private fun SignUpState.Ready.toReadyState(): Ready {

    // Toggles whose backing value is null (or whose minimumAge is null) become null through takeIf
    // and are dropped by filterNotNull. The order is receipts, newsletter, minimum age, then
    // terms, which always appears.
    fun buildToggles() = listOf(
        Ready.Toggle(
            title = UiText.create(StringRes.receiptsToggleTitle),
            isChecked = isReceiptsActivated.orFalse(),
            onToggle = { receiptsChangeEvent(it) },
        ).takeIf { isReceiptsActivated != null },

        Ready.Toggle(
            title = UiText.create(
                StringRes.newsletterToggleTitle,
                UiText.create(SharedStrings.newsletterTitleArg),
            ),
            isChecked = isNewslettersActivated.orFalse(),
            onToggle = { newsletterChangeEvent(it) },
        ).takeIf { isNewslettersActivated != null },

        Ready.Toggle(
            title = minimumAge?.let {
                // The age is the format argument and the required marker is appended; UiText.EMPTY
                // only fills the title of a toggle that takeIf then removes.
                UiText.create(
                    StringRes.minimumAgeToggleTitle,
                    it,
                ).appendRequiredMarker()
            } ?: UiText.EMPTY,
            isChecked = minimumAgeConfirmed,
            onToggle = { minimumAgeChangeEvent(it) },
        ).takeIf { minimumAge != null },

        Ready.Toggle(
            title = UiText.create(StringRes.termsToggleTitle),
            isChecked = isTermsConfirmed,
            onToggle = { termsChangeEvent(it) },
        ),
    ).filterNotNull()

    fun buildLinks() = listOf(
        Ready.Link(
            text = UiText.create(StringRes.termsOfServiceLinkText),
            changeEvent = SignUpEvent.LinkClicked(url = termsOfServiceUrl),
        ),
        Ready.Link(
            text = UiText.create(StringRes.privacyPolicyLinkText),
            changeEvent = SignUpEvent.LinkClicked(url = privacyPolicyUrl),
        ),
        Ready.Link(
            text = UiText.create(StringRes.imprintLinkText),
            changeEvent = SignUpEvent.LinkClicked(url = imprintUrl),
        ),
    )

    // The email label gains the marker only when isEmailMandatory is true, and its error comes
    // from checkEmailError.
    fun buildTexts() = listOf(
        Ready.Text(
            label = UiText.create(StringRes.firstNameLabel),
            value = firstName,
            onValueChange = { firstNameChangeEvent(it) },
        ),
        Ready.Text(
            label = UiText.create(StringRes.lastNameLabel),
            value = lastName,
            onValueChange = { lastNameChangeEvent(it) },
        ),
        Ready.Text(
            label = UiText.create(StringRes.emailLabel)
                .withRequiredMarkerIf(
                    condition = isEmailMandatory,
                ),
            value = email,
            onValueChange = { emailChangeEvent(it) },
            error = checkEmailError(),
        ),
    )

    return Ready(
        isProgressVisible = signingUp,
        isContinueEnabled = isSubmittable(),
        texts = buildTexts(),
        toggles = buildToggles(),
        links = buildLinks(),
    )
}

/**
 * Each factory only wraps the value in its event; the view-state lambdas call them when the UI
 * reports input.
 */
private fun emailChangeEvent(
    value: String,
) = SignUpEvent.TextChanged.EmailChanged(email = value)

private fun lastNameChangeEvent(
    value: String,
) = SignUpEvent.TextChanged.LastNameChanged(lastName = value)

private fun firstNameChangeEvent(
    value: String,
) = SignUpEvent.TextChanged.FirstNameChanged(firstName = value)

private fun minimumAgeChangeEvent(
    value: Boolean,
) = SignUpEvent.ToggleChanged.MinAgeToggled(confirmed = value)

private fun termsChangeEvent(
    value: Boolean,
) = SignUpEvent.ToggleChanged.TosToggled(confirmed = value)

private fun newsletterChangeEvent(
    value: Boolean,
) = SignUpEvent.ToggleChanged.NewsletterToggled(activated = value)

private fun receiptsChangeEvent(
    value: Boolean,
) = SignUpEvent.ToggleChanged.ReceiptsToggled(activated = value)
