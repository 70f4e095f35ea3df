/*
 * Rules registered with fit take effect only when install runs, which snapshots each view's
 * current padding and margins once. On every insets dispatch the listener re-evaluates the rule
 * against the new insets. It returns the insets unchanged, so they are not consumed and children
 * still receive them.
 */
package insets

import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Collects views with the insets each should take; [install] applies them whenever the window's
 * insets change, on top of the padding or margins each view had when installed.
 */
class WindowInsetsHandler(private val window: Window) {

    private val targets = mutableListOf<Pair<View, InsetsBuilder.() -> InsetsType>>()

    fun fit(view: View, rule: InsetsBuilder.() -> InsetsType) {
        targets += view to rule
    }

    fun install() {
        targets.forEach { (view, rule) -> install(view, rule) }
        // Requests a fresh dispatch so the listeners run now rather than waiting for the next
        // insets change.
        ViewCompat.requestApplyInsets(window.decorView)
    }

    private fun install(view: View, rule: InsetsBuilder.() -> InsetsType) {
        // Captured once at install, so repeated dispatches add insets to the same base instead of
        // stacking on earlier results.
        val padding = intArrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams
        val margins = params?.let { intArrayOf(it.leftMargin, it.topMargin, it.rightMargin, it.bottomMargin) }
        ViewCompat.setOnApplyWindowInsetsListener(view) { target, insets ->
            val type = InsetsBuilder(target, insets).rule()
            // System bars always count; the keyboard inset joins the mask only for rules with ime
            // set.
            val mask = WindowInsetsCompat.Type.systemBars() or
                (if (type.ime) WindowInsetsCompat.Type.ime() else 0)
            val bars = insets.getInsets(mask)
            // E.g. Content with a 24 px status bar and 48 px navigation bar adds nothing at the
            // top and 48 at the bottom.
            val added = intArrayOf(
                if (type.sides and InsetsType.LEFT != 0) bars.left else 0,
                if (type.sides and InsetsType.TOP != 0) bars.top else 0,
                if (type.sides and InsetsType.RIGHT != 0) bars.right else 0,
                if (type.sides and InsetsType.BOTTOM != 0) bars.bottom else 0,
            )
            val marginParams = target.layoutParams as? ViewGroup.MarginLayoutParams
            // Margins are used only when the rule asks for them and the view had margin params
            // both at install and now; otherwise the insets go into padding.
            if (type.margin && margins != null && marginParams != null) {
                marginParams.setMargins(margins[0] + added[0], margins[1] + added[1], margins[2] + added[2], margins[3] + added[3])
                target.layoutParams = marginParams
            } else {
                target.setPadding(padding[0] + added[0], padding[1] + added[1], padding[2] + added[2], padding[3] + added[3])
            }
            insets
        }
    }
}
