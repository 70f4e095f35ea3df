// Stands in for com.shawnlin.numberpicker.NumberPicker (the number-picker library is not served here):
// a wheel over minValue..maxValue that shows displayedValues and tells its listener when the user turns it.
package com.shawnlin.numberpicker

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class NumberPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun interface OnValueChangeListener {
        fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int)
    }

    private val wheel = android.widget.NumberPicker(context).also { addView(it) }

    var minValue: Int
        get() = wheel.minValue
        set(value) { wheel.minValue = value }

    var maxValue: Int
        get() = wheel.maxValue
        set(value) { wheel.maxValue = value }

    var displayedValues: Array<String>?
        get() = wheel.displayedValues
        set(values) { wheel.displayedValues = values }

    var value: Int
        get() = wheel.value
        set(value) { wheel.value = value }

    fun setOnValueChangedListener(listener: OnValueChangeListener?) {
        wheel.setOnValueChangedListener(
            listener?.let { android.widget.NumberPicker.OnValueChangeListener { _, old, new -> it.onValueChange(this, old, new) } }
        )
    }
}
