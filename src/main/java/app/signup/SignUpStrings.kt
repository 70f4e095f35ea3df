/*
 * Sign-up screen string resource ids: loading, subtitle and title.
 */
package app.signup

import strings.R

object SignUpStrings {
    val loading: Int = R.string.loading
    val subtitle: Int = R.string.subtitle
    val title: Int = R.string.sign_up
}
