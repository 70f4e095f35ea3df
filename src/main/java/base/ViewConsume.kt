package base

import android.view.View

/** Keeps touches that no child handles from reaching the views underneath. */
fun View.consume() {
    isClickable = true
}
