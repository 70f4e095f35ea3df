/*
 * Shows a UiText message through the fragment's showMessage.
 */
package app.component

import base.BaseFragment
import text.UiText

internal fun BaseFragment<*>.show(text: UiText) = showMessage(text)
