/*
 * Inflates a progress layout into itself and exposes setters for its message, for the cancel
 * button's visibility and for the cancel click handler.
 */
package com.dormeria.lib.ui.utils.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.ProgressViewBinding
import text.UiText
import app.util3.setText
import app.util3.setVisible

class ProgressView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Passing attachToRoot as true makes the inflated views children of this ConstraintLayout.
     */
    private val binding: ProgressViewBinding =
        ProgressViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setOnCancelClicked(onClick: () -> Unit) {
        // Each call replaces the button's previous listener.
        binding.progressCancelButton.setOnClickListener { onClick() }
    }

    fun setText(text: UiText) {
        binding.progressTextView.setText(text)
    }

    fun setCancelVisible(isVisible: Boolean) {
        binding.progressCancelButton.setVisible(isVisible)
    }
}
