/*
 * Helpers for showing, hiding, fading and focusing views. The plain visibility setters feed the
 * fade helpers: fadeIn makes the view visible as its alpha animation starts, and fadeOutThenGone
 * sets GONE once it ends. animateVisibility runs a legacy AlphaAnimation and applies the target
 * visibility from its listener. focusWhenReady delays focus and the keyboard until the view is
 * posted or laid out.
 */
package app.util3

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager

/**
 * Asks the input method to show the keyboard for view, which its caller has just focused.
 */
private fun showKeyboard(view: View) {
    val context = view.context
    val star: InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    star.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * The gone argument picks the hidden state, INVISIBLE by default.
 */
fun selectVisibility(visible: Boolean, gone: Int = View.INVISIBLE) =
    if (visible) View.VISIBLE else gone

fun View.setVisibleOrGone(visible: Boolean) {
    if (visible) setVisible() else setGone()
}

fun View.setVisibleOrInvisible(visible: Boolean) {
    if (visible) setVisible() else visibility = View.INVISIBLE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

fun View.hideKeyboard() {
    val context = this.context
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0)
}

/**
 * Scales by screen density, e.g. 16dp at density 2.0 gives 32px.
 */
fun dpToPx(dp: Float, resources: Resources) = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    dp,
    resources.displayMetrics
)

fun View.animateAlpha(
    alpha: Float,
    onStart: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null,
) {
    // A null callback passes a null action, so no start or end hook runs.
    animate()
        .alpha(alpha)
        .withStartAction(onStart?.let { Runnable { it() } })
        .withEndAction(onEnd?.let { Runnable { it() } })
        .start()
}

fun View.fadeIn() = animateAlpha(1f, onStart = { setVisible() })

fun View.fadeOut() = animateAlpha(0f)

fun View.fadeOutThenGone() = animateAlpha(0f, onEnd = { setGone() })


/**
 * With post, focusing waits for the message queue; otherwise it runs now if laid out, or after the
 * first layout.
 */
fun View.focusWhenReady(post: Boolean = false) {

    if (post) {
        this.post {
            requestFocus()
            showKeyboard(this)
        }
    } else if (isLaidOut) {
        requestFocus()
        showKeyboard(this)
    } else {
        // Wait for the first layout pass before focusing
        viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so later layouts do not refocus and reopen the keyboard.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                requestFocus()
                showKeyboard(this@focusWhenReady)
            }
        })
    }
}

fun View.animateVisibility(
    visibility: Int,
    duration: Long = 300,
) {
    require(
        visibility == View.VISIBLE ||
                visibility == View.INVISIBLE ||
                visibility == View.GONE
    )

    // Cancels an unfinished fade before this one starts.
    var currentAnimation = this.animation
    if (currentAnimation is AlphaAnimation) {
        currentAnimation.cancel()
    }

    val becomingVisible = visibility == View.VISIBLE
    val shouldResetAlpha = !becomingVisible
    val wasVisible = this.visibility == View.VISIBLE

    // A visible view at alpha 0.5 going GONE animates from 0.5 to 0; a hidden one starts at 0.
    val startAlpha = if (wasVisible) alpha else 0f
    val endAlpha = if (becomingVisible) 1f else 0f

    val alphaAnimation = AlphaAnimation(startAlpha, endAlpha)
    alphaAnimation.duration = duration
    alphaAnimation.fillAfter = false

    val originalAlpha = alpha

    alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {

            // Showing sets visibility at the start so the fade-in is seen; hiding waits for the
            // end.
            if (becomingVisible) {
                this@animateVisibility.visibility = visibility
            }
        }

        override fun onAnimationEnd(animation: Animation) {
            this@animateVisibility.visibility = visibility

            // When hiding, restores the alpha captured before the animation.
            if (shouldResetAlpha) {
                alpha = originalAlpha
            }
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    })

    this.startAnimation(alphaAnimation)
}

/**
 * Never uses GONE: false fades to INVISIBLE.
 */
fun View.fadeVisibility(
    visible: Boolean,
    duration: Long = 300,
) = animateVisibility(if (visible) View.VISIBLE else View.INVISIBLE, duration)
