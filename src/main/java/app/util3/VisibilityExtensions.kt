/*
 * Adds setVisible, which forwards the flag to setVisibleOrGone.
 */
package app.util3

import android.view.View

fun View.setVisible(visible: Boolean) = setVisibleOrGone(visible)
