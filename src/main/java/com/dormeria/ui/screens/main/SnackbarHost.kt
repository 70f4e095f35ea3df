/*
 * Implemented by whatever supplies the view that snackbars are shown in.
 */
package com.dormeria.ui.screens.main

import android.view.View

interface SnackbarHost {
    fun snackbarContainer(): View
}
