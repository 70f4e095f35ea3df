/*
 * Returns a ScreenController for the fragment through NavControllers.of.
 */
package navigation

import androidx.fragment.app.Fragment

fun findController(fragment: Fragment): ScreenController = NavControllers.of(fragment)
