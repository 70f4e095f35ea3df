/*
 * Exposes a layout id and a view id under fixed names.
 */
package app.di3

object Layouts {
    val sylaVoSheet: Int = R.layout.sheet_syla_vo
}

object ViewIds {
    val composeView: Int = R.id.compose_view
}
