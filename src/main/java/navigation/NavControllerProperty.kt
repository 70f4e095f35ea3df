/*
 * A property that returns a new ScreenController on each read.
 */
package navigation

import androidx.fragment.app.Fragment

val Fragment.navController: ScreenController get() = NavControllers.of(this)
