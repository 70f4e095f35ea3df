package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

fun Fragment.findMyNavigator(): NavController = NavHostFragment.findNavController(this)

fun Fragment.findNavigator(): NavController = NavHostFragment.findNavController(this)
