/*
 * Holds a possibly null product selection step in a value-compared data class.
 */
package app.announcement

import ride.ProductSelectionContent

internal data class ToggleProductSelectionButtonVisibility(
  val step: ProductSelectionContent?,
)
