package ui

import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat

/** Gives the view the text appearance of [style]. */
fun TextView.applyStyle(@StyleRes style: Int) = TextViewCompat.setTextAppearance(this, style)
