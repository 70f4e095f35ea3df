/*
 * Variants of a payment summary: empty, a single ride with duration, or a ride series with dates
 * text.
 */
package app.di

import text.UiText

sealed interface PaymentSummaryState {
  data object Empty : PaymentSummaryState

  data class Ride(
    val title: UiText,
    val transportTypesText: UiText,
    val duration: UiText
  ) : PaymentSummaryState

  data class RideSeries(
    val title: UiText,
    val transportTypesText: UiText,
    val datesText: String
  ) : PaymentSummaryState
}
