/*
 * Holds the texts and drawable id that one onboarding step displays.
 */
package autonomous.onboarding

import text.UiText

data class ViewState(
    val buttonText: UiText,
    val titleText: UiText,
    val secondaryTitleText: UiText,
    val message: UiText,
    val animationResId: Int
)
