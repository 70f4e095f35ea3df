/*
 * Collects bottom sheet rows through a small builder DSL and shows them in a Material bottom sheet
 * dialog. The caller's block adds rows to a BottomSheetBuilder through option or action, and sets
 * each row through OptionBuilder's setters. showBottomOptions then turns the rows, in the order
 * they were added, into padded TextViews stacked in a vertical LinearLayout. Rows made by action
 * become the same kind of view as options, so the order of calls alone decides where each row
 * appears.
 */
package bottomsheet

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.widget.LinearLayout
import android.widget.TextView
import android.view.Gravity
import text.UiText

/** One row of a bottom sheet: an icon, a title and what a tap does. */
open class OptionBuilder {
    /**
     * Zero means no icon: the sheet skips the compound drawable for such a row.
     */
    @DrawableRes internal var iconId: Int = 0
    /**
     * Null leaves the row's TextView without text.
     */
    internal var text: UiText? = null
    /**
     * A row with no onClick set still closes the sheet when tapped.
     */
    internal var onClick: () -> Unit = {}

    fun icon(@DrawableRes id: Int) {
        iconId = id
    }

    fun title(title: UiText) {
        text = title
    }

    fun label(label: UiText) = title(label)

    fun iconRes(@DrawableRes id: Int) = icon(id)

    fun onClick(block: () -> Unit) {
        onClick = block
    }
}

/** The sheet's closing action, shown below the options. */
class BottomSheetActionBuilder : OptionBuilder()

class BottomSheetBuilder {
    /**
     * Both option and action append here, so the order of calls in the block is the order of rows
     * on screen.
     */
    internal val rows = mutableListOf<OptionBuilder>()

    fun option(block: OptionBuilder.() -> Unit) {
        rows += OptionBuilder().apply(block)
    }

    fun action(block: BottomSheetActionBuilder.() -> Unit) {
        rows += BottomSheetActionBuilder().apply(block)
    }
}

/**
 * The JVM name keeps this plain function apart from the extension below, which compiles to the
 * same JVM signature of a Fragment and the block.
 */
@JvmName("showBottomOptionsIn")
fun showBottomOptions(fragment: Fragment, block: BottomSheetBuilder.() -> Unit) = fragment.showBottomOptions(block)

/** Shows the options in a bottom sheet; a tap on one closes the sheet and runs its action. */
fun Fragment.showBottomOptions(block: BottomSheetBuilder.() -> Unit): BottomSheetDialog {
    // Throws if the fragment is not attached to a context.
    val context = requireContext()
    val dialog = BottomSheetDialog(context)
    val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    // 16 dp converted to pixels and truncated, so a density of 2.75 gives 44 px. The same value
    // pads every side and separates the icon from the text.
    val padding = (16 * context.resources.displayMetrics.density).toInt()
    BottomSheetBuilder().apply(block).rows.forEach { row ->
        list.addView(TextView(context).apply {
            text = row.text?.asString(context)
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = padding
            setPadding(padding, padding, padding, padding)
            // Relative placement puts the icon at the start side, so it moves to the right in
            // right-to-left layouts.
            if (row.iconId != 0) setCompoundDrawablesRelativeWithIntrinsicBounds(row.iconId, 0, 0, 0)
            setOnClickListener {
                // The dismiss comes first, so an action that opens another screen or dialog does
                // so after this sheet has been asked to close.
                dialog.dismiss()
                row.onClick()
            }
        })
    }
    dialog.setContentView(list)
    dialog.show()
    // The sheet is already shown; the caller can keep the returned dialog to dismiss it later.
    return dialog
}
