package app.ui

/**
 * Marks a composable previewed in light and in dark mode.
 */
annotation class DualPreviews
