/*
 * Shows a message through the fragment's own showMessage for code in this package.
 */
package sylavo

import base.BaseFragment
import text.UiText

internal fun BaseFragment<*>.showSnackbar(message: UiText) = showMessage(message)
