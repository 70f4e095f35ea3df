package theme

import androidx.compose.ui.text.TextStyle
import app.theme.AppColors
import app.theme.AppTypography

/**
 * The app's 12sp body style (the caption slot of AppTypography's Typography).
 */
val bodySmall: TextStyle get() = AppTypography.getTypography().caption

/**
 * The app's colours.
 */
fun getMainColors(): AppColors = AppColors

/**
 * Theme attributes that views take as their default style.
 */
object StyleAttributes {
    val subtitleTextStyle = android.R.attr.textAppearanceMedium
}
