package app.theme

import androidx.compose.runtime.Composable

/**
 * The app theme under its second name, with the app's colours.
 */
object AppTheme2 {
    val colors: AppColors get() = AppColors

    @JvmStatic
    @Composable
    fun colors(): AppColors = AppColors
}

@Composable
fun AppTheme2(content: @Composable () -> Unit) = AppTheme(content)
