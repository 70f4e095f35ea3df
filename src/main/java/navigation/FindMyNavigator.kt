/*
 * Two Fragment extensions, each returning a new ScreenController for the fragment.
 */
package navigation

import androidx.fragment.app.Fragment

fun Fragment.findMyNavigator(): ScreenController = NavControllers.of(this)

fun Fragment.findNavigator(): ScreenController = NavControllers.of(this)
