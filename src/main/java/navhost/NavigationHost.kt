package navhost

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.R
import app.map2.createRideFragment
import com.dormeria.ui.screens.main.MainActivity
import destinations.SignInDestination
import navigation.Destination
import navigation.openScreen
import routing.Navigator
import storage.StorageModule
import ui.DrawerAware

/**
 * Shows each destination's fragment in the activity's container, one on top of the other, over the
 * ride-creation screen it starts on (with the sign-in page on top for a signed-out user), and tells the activity which screen is current so it can lock the drawer.
 */
class NavigationHost(private val activity: MainActivity) {

    private val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

    private val navigator = object : Navigator {
        override fun navigate(destination: Destination) {
            activity.destinationMapper().fragmentFor(destination)?.let { fragmentManager.openScreen(it) }
        }
    }

    private val screenChanges = FragmentManager.OnBackStackChangedListener {
        activity.updateDrawerLock(currentScreen() as? DrawerAware)
    }

    fun navigator(): Navigator = navigator

    fun onCreate() {
        fragmentManager.addOnBackStackChangedListener(screenChanges)
    }

    fun onStart() {
        if (currentFragment() == null) {
            fragmentManager.beginTransaction().add(R.id.navHostContainer, createRideFragment(null, null, null, null)).commitNow()
            if (StorageModule.instance.userAuthRepository.getAccessToken() == null) navigator.navigate(SignInDestination)
        }
        activity.updateDrawerLock(currentScreen() as? DrawerAware)
    }

    fun onStop() = Unit

    fun onNewIntent(intent: Intent) = Unit

    fun currentFragment(): Fragment? = fragmentManager.findFragmentById(R.id.navHostContainer)

    fun currentScreen(): Any? = currentFragment()
}
