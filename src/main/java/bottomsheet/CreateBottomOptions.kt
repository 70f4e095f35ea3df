/*
 * Builds the same sheet as showBottomOptions: one padded TextView per row in call order, and a tap
 * closes the sheet and then runs that row's action. It returns the dialog without showing it, so
 * the caller decides when it appears.
 */
package bottomsheet

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The options as a bottom sheet, not yet shown; a tap on one closes the sheet and runs its action. */
fun Fragment.createBottomOptions(block: BottomSheetBuilder.() -> Unit): BottomSheetDialog {
    val context = requireContext()
    val dialog = BottomSheetDialog(context)
    val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    val padding = (16 * context.resources.displayMetrics.density).toInt()
    BottomSheetBuilder().apply(block).rows.forEach { row ->
        list.addView(TextView(context).apply {
            text = row.text?.asString(context)
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = padding
            setPadding(padding, padding, padding, padding)
            if (row.iconId != 0) setCompoundDrawablesRelativeWithIntrinsicBounds(row.iconId, 0, 0, 0)
            setOnClickListener {
                dialog.dismiss()
                row.onClick()
            }
        })
    }
    dialog.setContentView(list)
    // Nothing appears until the caller calls show() on this dialog.
    return dialog
}
