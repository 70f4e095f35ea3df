package navigation

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.launch
import app.R
import routing.NavigatorOwner

/**
 * Finds the navigation of the screen that shows a fragment: the main activity's navigator for
 * destinations, its screen container for fragments and the back stack for going back.
 */
object NavControllers {
    fun of(fragment: Fragment): ScreenController = ScreenController(fragment)
    fun find(fragment: Fragment): ScreenController = of(fragment)
    fun from(fragment: Fragment): ScreenController = of(fragment)
    fun navigator(fragment: Fragment): ScreenController = of(fragment)
    fun forFragment(fragment: Fragment): ScreenController = of(fragment)
}

fun Fragment.mainNavController(): ScreenController = NavControllers.of(this)

class ScreenController(private val fragment: Fragment) {

    private val activity: Activity
        get() = fragment.requireActivity()

    fun navigate(destination: Destination) = (activity as NavigatorOwner).navigator().navigate(destination)

    fun navigateTo(destination: Destination) = navigate(destination)

    fun openRide(event: destinations.OpenRideEvent) = navigate(event)

    fun navigateToRoute(routeRequest: directions.RouteRequest) = navigate(routeRequest)

    fun open(screen: Fragment) = fragment.requireActivity().supportFragmentManager.openScreen(screen)

    fun show(dialog: DialogFragment) = dialog.show(fragment.parentFragmentManager, dialog.javaClass.simpleName)

    fun show(screen: Fragment) = open(screen)

    /** Leaves the screen: a dialog is dismissed, a screen is popped off the back stack. */
    fun navigateUp(): Boolean {
        if (fragment is DialogFragment && fragment.showsDialog) {
            fragment.dismiss()
            return true
        }
        val manager = fragment.requireActivity().supportFragmentManager
        if (manager.backStackEntryCount == 0) return false
        manager.popBackStack()
        return true
    }

    fun popBackStack(): Boolean = navigateUp()
    fun navigateBack(): Boolean = navigateUp()
    fun goBack(): Boolean = navigateUp()
    fun leaveScreen() {
        navigateUp()
    }
    fun finishWorkflow() = activity.finish()
    /**
     * The sign-in's pages close, and its next steps ([SignInSteps]) open over the start screen:
     * the first on top, each showing the next as it closes.
     */
    fun navigateToNextStep() {
        val activity = fragment.requireActivity()
        activity.lifecycleScope.launch {
            val steps = SignInSteps.afterSignIn()
            activity.lifecycle.withStarted {
                val manager = activity.supportFragmentManager
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                steps.asReversed().forEach { manager.openScreen(it) }
            }
        }
    }
}

/** Shows [screen] in the main activity's screen container, on top of the current screen. */
fun FragmentManager.openScreen(screen: Fragment) {
    beginTransaction()
        .replace(R.id.navHostContainer, screen)
        .setPrimaryNavigationFragment(screen)
        .addToBackStack(screen.javaClass.simpleName)
        .commit()
}
