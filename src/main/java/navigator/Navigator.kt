package navigator

import androidx.fragment.app.Fragment
import navigation.Destination
import routing.NavigatorOwner

/**
 * Navigates from a screen through the navigator of the activity that shows it.
 */
class Navigator(private val fragment: Fragment) {

    fun navigateTo(destination: Destination) {
        (fragment.requireActivity() as NavigatorOwner).navigator().navigate(destination)
    }

    fun navigateBack() {
        fragment.parentFragmentManager.popBackStack()
    }
}
