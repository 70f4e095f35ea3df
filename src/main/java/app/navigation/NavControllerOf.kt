/*
 * Opens and closes message screens inside a given fragment's container, through that fragment's
 * parent fragment manager.
 */
package app.navigation

import androidx.fragment.app.Fragment
import message.fragment.MessageFragmentFactory

class FragmentNavController(private val fragment: Fragment) {

    fun navigateBack() {
        // With nothing left to pop, the activity handles the back press instead, so the whole
        // screen may close.
        if (!fragment.parentFragmentManager.popBackStackImmediate()) fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    fun navigate(direction: MessageDirections) {
        val target = when (direction) {
            is MessageDirections.MessageDetail -> MessageFragmentFactory().createFragment(direction.messageId)
        }
        // Replacing within the same container and adding a back-stack entry lets navigateBack
        // return to this fragment.
        fragment.parentFragmentManager.beginTransaction()
            .replace(fragment.id, target)
            .addToBackStack(null)
            .commit()
    }
}

fun Fragment.navControllerOf(): FragmentNavController = FragmentNavController(this)
