/*
 * Two Fragment extensions, each returning a new ScreenController for the fragment.
 */
package navigation

import androidx.fragment.app.Fragment

fun Fragment.navController(): ScreenController = NavControllers.of(this)

fun Fragment.findNavController(): ScreenController = NavControllers.of(this)
