/*
 * The receiver of an inset rule, giving it the target view and the current window insets.
 */
package insets

import android.view.View
import androidx.core.view.WindowInsetsCompat

class InsetsBuilder internal constructor(val view: View, val insets: WindowInsetsCompat)
