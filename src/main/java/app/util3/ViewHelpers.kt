/*
 * Collects view helpers: visibility shortcuts, recursive enabling, text binding from UiText, a
 * text-change listener, and accessibility tweaks grouped in ViewUtils. Several functions are
 * aliases that forward to one another or to View extensions such as setVisibleOrGone, so different
 * call styles reach the same behaviour.
 */
package app.util3

import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.children
import text.UiText

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE, unlike INVISIBLE, frees the view's layout space.
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.setShown(shown: Boolean) = setVisibleOrGone(shown)

fun ViewGroup.setEnabledRecursively(enabled: Boolean) {
    isEnabled = enabled
    // Nested groups recurse, which also sets their own flag, so every descendant ends with the
    // same value.
    children.forEach { if (it is ViewGroup) it.setEnabledRecursively(enabled) else it.isEnabled = enabled }
}

fun hideKeyboard(view: View) = view.hideKeyboard()

/** Dp to pixels at the device density. */
fun Float.toPx(): Float = this * Resources.getSystem().displayMetrics.density

/**
 * A null UiText leaves the TextView empty; otherwise the text is resolved with the view's context.
 */
fun TextView.setText(text: UiText?) {
    this.text = text?.asString(context)
}

fun TextView.bindText(text: UiText?) = setText(text)

fun TextView.bind(text: UiText?) = setText(text)

/** Calls [onChange] with the new text after every edit. */
fun EditText.onChanged(onChange: (CharSequence) -> Unit) {
    // Each call adds another watcher and none is ever removed, so calling this twice runs onChange
    // twice per edit.
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        // Only afterTextChanged reports. The Editable passed is live, so copy it to keep a
        // snapshot.
        override fun afterTextChanged(s: Editable) = onChange(s)
    })
}

object TextChanges {
    fun setText(view: TextView, text: UiText?) = view.setText(text)

    fun bindText(view: TextView, text: UiText?) = view.setText(text)
}

object ViewUtils {
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    fun setVisibleAnimated(view: View, visible: Boolean) = view.fadeVisibility(visible)

    fun setContentDescription(view: View, @StringRes description: Int) {
        view.contentDescription = view.context.getString(description)
    }

    /** Screen readers announce the view as this kind of element, e.g. "payment item". */
    fun applyStringRes(view: View, @StringRes roleDescription: Int) {
        // This replaces any accessibility delegate already set on the view.
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                // The super call keeps the default node info before the role is overridden.
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.roleDescription = host.context.getString(roleDescription)
            }
        })
    }

    fun markAsHeadings(vararg views: View) = views.forEach { ViewCompat.setAccessibilityHeading(it, true) }

    /** Screen readers announce a tap on the view as "double tap to [label]". */
    fun setClickLabel(view: View, @StringRes label: Int) {
        // Only the click action's label is replaced, and the command argument is null.
        ViewCompat.replaceAccessibilityAction(
            view,
            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
            view.context.getString(label),
            null,
        )
    }
}

/**
 * Follows the same rule as letBoth: the result is null if either input is null.
 */
object NullableCombiner {
    /** [block] runs only when both values are present; otherwise the result is null. */
    fun <A : Any, B : Any, R> combine(first: A?, second: B?, block: (A, B) -> R): R? =
        if (first != null && second != null) block(first, second) else null
}

fun setVisibleOrGone(view: View, visible: Boolean) = view.setVisibleOrGone(visible)

fun setVisibleOrInvisible(view: View, visible: Boolean) = view.setVisibleOrInvisible(visible)
