package home

import android.app.Activity
import android.content.res.Configuration
import app.R

/**
 * Sets the app's theme; it must run before the content view is inflated.
 */
fun Activity.applyAppTheme() {
    setTheme(R.style.Theme_Dormeria)
}

fun Activity.isDarkTheme(): Boolean =
    (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
