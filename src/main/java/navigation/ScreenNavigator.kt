/*
 * A property and a function, each returning a new ScreenController for the fragment.
 */
package navigation

import androidx.fragment.app.Fragment

val Fragment.navigator: ScreenController get() = NavControllers.of(this)

fun Fragment.navigator(): ScreenController = NavControllers.of(this)
