/*
 * View helpers: request focus, hide while keeping layout space, and listen for text changes.
 */
package utils

import android.view.View
import android.widget.EditText
import app.util3.onChanged

fun View.focus() {
    requestFocus()
}

fun View.hideInvisible() {
    visibility = View.INVISIBLE
}

fun EditText.onTextChanged(onChange: (CharSequence) -> Unit) = onChanged(onChange)
