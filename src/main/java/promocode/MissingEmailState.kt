package promocode

import text.UiText

/**
 * State of the promo-code entry section: the error under the field and the label of its Apply
 * button.
 */
data class MissingEmailState(
    val error: UiText? = null,
    val message: UiText = UiText.fromResource(strings.R.string.apply_promo_code),
)
