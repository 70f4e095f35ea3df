package app.theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

/** The resource id the context's theme sets for [attr]; fails, naming [component], when the theme sets none. */
fun resolveThemeAttribute(context: Context, @AttrRes attr: Int, component: String?): Int {
    val value = TypedValue()
    require(context.theme.resolveAttribute(attr, value, true)) {
        "$component needs ${context.resources.getResourceName(attr)} to be set in the app's theme"
    }
    return value.resourceId
}
