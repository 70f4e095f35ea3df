package app.navigation

import androidx.fragment.app.Fragment
import navigation.NavControllers
import navigation.ScreenController

/** The navigation of the screen that shows [fragment]. */
fun navController(fragment: Fragment): ScreenController = NavControllers.of(fragment)
