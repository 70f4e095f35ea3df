/*
 * Slides a view vertically in or out over 400 ms, toggling its visibility at the matching end of
 * the motion. Sliding in makes the view visible as the animation starts and decelerates
 * translationY to 0. Sliding out accelerates it down by its own height and hides it only when the
 * animation ends. The public methods only delegate to the private ones.
 */
package referrals

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import app.util3.setVisible

abstract class SlideAnimations {
    companion object {
        fun slideIn(slideIn: View) {
            animateIn(slideIn)
        }

        fun slideOut(slideOut: View) {
            animateOut(slideOut)
        }

        private fun animateIn(slideIn: View) {
            slideIn.animate()
                .setInterpolator(DecelerateInterpolator())
                .setDuration(400L)
                .withStartAction { showAfterSlideIn(slideIn) }
                .translationY(0f)
        }

        private fun showAfterSlideIn(slideIn: View) {
            slideIn.setVisible(true)
        }

        /**
         * The end offset is the view's height at call time, e.g. 240 for a 240 px view, the same
         * offset ReferralsFragment applies before the first slide in.
         */
        private fun animateOut(slideOut: View) {
            slideOut.animate()
                .setInterpolator(AccelerateInterpolator())
                .setDuration(400L)
                .withEndAction { hideAfterSlideOut(slideOut) }
                .translationY(slideOut.height.toFloat())
        }

        private fun hideAfterSlideOut(slideOut: View) {
            slideOut.setVisible(false)
        }
    }
}
