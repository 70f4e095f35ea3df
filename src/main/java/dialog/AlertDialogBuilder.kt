/*
 * Gives the Material alert dialog builder a shorter name within the app.
 */
package dialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder

typealias AlertDialogBuilder = MaterialAlertDialogBuilder
