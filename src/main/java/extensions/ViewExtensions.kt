/*
 * Small view helpers: switching visibility, reacting to finished text edits, showing HTML with
 * tappable links and sharing text through the system chooser. Hidden views use GONE, so they take
 * no layout space.
 */
package extensions

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import text.UiText

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Only afterTextChanged reaches the callback; the other two watcher hooks do nothing. The watcher
 * is added and never removed.
 */
fun EditText.afterTextChanged(onChanged: (Editable) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable) = onChanged(s)
    })
}

/** Shows the text as HTML with its links clickable. */
fun TextView.setTextWithLinksClickable(text: UiText) {
    this.text = HtmlCompat.fromHtml(text.asString(context), HtmlCompat.FROM_HTML_MODE_COMPACT)
    // Without this movement method the link spans would show but not respond to taps.
    movementMethod = LinkMovementMethod.getInstance()
}

/** Opens the system share sheet with the text. */
fun Fragment.share(message: UiText) {
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, message.asString(requireContext()))
    // A null title leaves the chooser with its default heading.
    startActivity(Intent.createChooser(intent, null))
}
