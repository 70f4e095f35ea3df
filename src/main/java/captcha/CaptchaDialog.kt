/*
 * Builds an alert dialog that shows a captcha's question over a number input and reports the
 * outcome through callbacks.
 */
package captcha

import android.content.Context
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.R

object CaptchaDialog {
    /** The entered answer goes to [onSolved]; the cancel button to [onCancelled]; back or a tap outside to [onDismissed]. */
    fun create(
        context: Context,
        captcha: Captcha,
        onSolved: (String) -> Unit,
        onCancelled: () -> Unit,
        onDismissed: () -> Unit,
    ): AlertDialog {
        // The field is read only when the positive button is tapped, as raw text that may be
        // empty.
        val answer = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            hint = context.getString(R.string.captcha_hint)
        }
        // The dialog is only created here; the caller still has to show it.
        return AlertDialog.Builder(context)
            .setTitle(R.string.captcha_title)
            .setMessage(captcha.question)
            .setView(answer)
            .setPositiveButton(R.string.captcha_submit) { _, _ -> onSolved(answer.text.toString()) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancelled() }
            .setOnCancelListener { onDismissed() }
            .create()
    }
}
