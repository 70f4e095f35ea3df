/*
 * Pairs enter and exit animation resources and applies them to a fragment transaction. The
 * two-argument setCustomAnimations leaves pop animations unset, so back-stack pops run unanimated.
 */
package app.workflow

import androidx.annotation.AnimRes
import androidx.fragment.app.FragmentTransaction

internal object TransitionAnimations {

    object Standard {
        fun enter() = Animations(android.R.anim.slide_in_left, android.R.anim.fade_out)
        fun exit() = Animations(android.R.anim.fade_in, android.R.anim.slide_out_right)
    }

    data class Animations(@AnimRes val enter: Int, @AnimRes val exit: Int)
}

internal fun FragmentTransaction.setAnimations(animations: TransitionAnimations.Animations): FragmentTransaction =
    setCustomAnimations(animations.enter, animations.exit)
