/*
 * Maps currency codes to an integer divisor; looking up a code that is not listed gives null.
 */
package app.payment2

object CurrencyDivisors {
  val divisors: Map<String, Int> = mapOf(
    "EUR" to 100,
    "USD" to 100,
    "GBP" to 100,
    "CHF" to 100,
    "SEK" to 100,
    "NOK" to 100,
    "DKK" to 100,
    "PLN" to 100,
    "CZK" to 100,
    "HUF" to 100,
    "CAD" to 100,
    "AUD" to 100,
    "JPY" to 1,
  )
}
