/*
 * Puts a code on the system clipboard as plain text; the object is called like a function with a
 * context and the code.
 */
package app.promo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object PromoCodeCopier {
    operator fun invoke(context: Context, code: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The code serves as both the clip's label and its text.
        clipboard.setPrimaryClip(ClipData.newPlainText(code, code))
    }
}
