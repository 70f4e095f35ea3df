/*
 * Colour access for Compose code. Each AppColors property reads its colour resource on every read,
 * so values follow the current configuration, such as night mode. Several properties and functions
 * are aliases of others. appColors() and colors return the same object, for callers that want a
 * call or a property.
 */
package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import app.R

/**
 * The app's named colours, read from the colour resources of the current configuration.
 */
object AppColors {
    /**
     * ReadOnlyComposable: the getter only reads composition locals and creates no group, so any
     * composable can call it cheaply.
     */
    val primary: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_primary)
    val onPrimary: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_on_primary)
    val secondary: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_secondary)
    val background: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_background)
    val onBackground: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_on_background)
    val onBackgroundLight: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_on_background_light)
    val surface: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_surface)
    val onSurface: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_on_surface)
    val onSurfaceVariant: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_on_surface_variant)
    val error: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_error)
    val accent: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_accent)
    val onAccent: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_on_accent)
    /**
     * dark, darkII and darkAutumn each have their own resource; cardText below reuses dark.
     */
    val dark: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_dark)
    val darkII: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_dark_ii)
    val darkAutumn: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_dark_autumn)
    val snow: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_snow)
    val textPrimary: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_text_primary)
    val textSecondary: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_text_secondary)
    /**
     * Aliases of textPrimary, so changing theme_text_primary changes all three.
     */
    val text: Color @Composable @ReadOnlyComposable get() = textPrimary
    val textColor: Color @Composable @ReadOnlyComposable get() = textPrimary
    /**
     * Alias of textSecondary.
     */
    val secondaryText: Color @Composable @ReadOnlyComposable get() = textSecondary
    /**
     * Card text uses the dark colour, not a card-specific resource.
     */
    val cardText: Color @Composable @ReadOnlyComposable get() = dark
    val content: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_content)
    val highlight: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_highlight)
    val link: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_link)
    /**
     * Alias of link.
     */
    val linkColor: Color @Composable @ReadOnlyComposable get() = link
    val selectedBackground: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_selected_background)
    val selectedText: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_selected_text)
    val divider: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_divider)
    val outline: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_outline)
    val icon: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_icon)
    /**
     * iconPrimary and iconTint both alias icon; iconSecondary has its own resource.
     */
    val iconPrimary: Color @Composable @ReadOnlyComposable get() = icon
    val iconTint: Color @Composable @ReadOnlyComposable get() = icon
    val iconSecondary: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_icon_secondary)
    val dialogBackground: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_dialog_background)
    val shimmerColor: Color @Composable @ReadOnlyComposable get() = colorResource(R.color.theme_shimmer)

    /**
     * Function forms for callers that read colours as calls: primary text first, then the
     * checkbox's checked box and checkmark, which reuse accent and onAccent.
     */
    @Composable
    @ReadOnlyComposable
    fun primaryText(): Color = textPrimary

    @Composable
    @ReadOnlyComposable
    fun checkedColor(): Color = accent

    @Composable
    @ReadOnlyComposable
    fun checkmarkColor(): Color = onAccent
}

/**
 * The app's colours, for code that reads them as a call.
 */
@Composable
@ReadOnlyComposable
fun appColors(): AppColors = AppColors

/**
 * The app's colours, for content inside [AppTheme2].
 */
val colors: AppColors get() = AppColors
