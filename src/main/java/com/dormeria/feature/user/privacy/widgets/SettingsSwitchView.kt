package com.dormeria.feature.user.privacy.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.SwitchCompat

/**
 * A settings row: its title (the child given in the layout), a progress indicator and a switch.
 * The switch shows only what [setChecked] sets; a tap on the row asks for the other value through
 * the listener, so the row changes once the new value is set.
 */
class SettingsSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val progress = ProgressBar(context).apply { visibility = View.GONE }
    private val switch = SwitchCompat(context).apply {
        isClickable = false
        isFocusable = false
    }
    private var listener: ((Boolean) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        super.setOnClickListener { listener?.invoke(!switch.isChecked) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        getChildAt(0)?.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(switch, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun isChecked(): Boolean = switch.isChecked

    fun setChecked(checked: Boolean) {
        switch.isChecked = checked
    }

    fun setProgressVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }
}
