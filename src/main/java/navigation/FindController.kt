package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

fun findController(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)
