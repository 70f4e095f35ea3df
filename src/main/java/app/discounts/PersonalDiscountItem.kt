/*
 * One discount offer for display; a validFromDate is only required for buying when
 * selectDateEnabled is set.
 */
package app.discounts

import text.UiText
import java.time.Instant

data class PersonalDiscountItem(
  val id: String,
  val title: String,
  val subtitle: UiText,
  val costText: UiText,
  val validFromDateText: UiText?,
  val validFromDate: Instant?,
  val selectDateEnabled: Boolean,
)
