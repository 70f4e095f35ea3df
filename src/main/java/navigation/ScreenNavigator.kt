package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

/** Leaves the fragment's screen: back up the navigation graph. */
class ScreenNavigator(private val fragment: Fragment) {
    fun leaveScreen() {
        NavHostFragment.findNavController(fragment).navigateUp()
    }
}

val Fragment.navigator: ScreenNavigator get() = ScreenNavigator(this)
