package app.navigator

import androidx.fragment.app.Fragment
import navigation.NavControllers
import navigation.ScreenController

/** The main activity's navigator, as seen from a fragment. */
fun findNavigator(fragment: Fragment): ScreenController = NavControllers.of(fragment)
