/*
 * Treats a manager's first added fragment as the root and its last as the top, with null when
 * there are none, and removes or detaches fragments through asynchronous commits.
 */
package app.util3

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.findRootFragment(): Fragment? = fragments.firstOrNull()

fun FragmentManager.findTopFragment(): Fragment? = fragments.lastOrNull()

fun Fragment.removeFragment() {
    parentFragmentManager.beginTransaction().remove(this).commit()
}

fun Fragment.detachFragment() {
    parentFragmentManager.beginTransaction().detach(this).commit()
}
