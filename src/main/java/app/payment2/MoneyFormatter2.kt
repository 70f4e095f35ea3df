/*
 * Formats a money value as currency text for the given locale, optionally inside a bracket string
 * template. The stored amount is first divided by its currency's divisor from CurrencyDivisors,
 * then formatted with a NumberFormat built on each call.
 */
package app.payment2

import app.money.Money as Cursor
import strings.StringRes
import text.UiText
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class MoneyFormatter2(
  private val locale: Locale,
) : MoneyFormatter {

  private fun getCurrencyFormat(currencyCode: String): NumberFormat {
    val currency = Currency.getInstance(currencyCode)

    return NumberFormat.getCurrencyInstance(locale).apply {
      setCurrency(currency)
      minimumFractionDigits = currency.defaultFractionDigits
    }
  }

  private fun Cursor.toMajorUnits(): Double {
    val divisor = CurrencyDivisors.divisors[currency]
      ?: throw IllegalArgumentException("Unsupported currency: $currency")

    // For example, an amount of 1250 with a divisor of 100 gives 12.5, which shows as 12.50 for a
    // currency whose default fraction digits is 2.
    return amount.toDouble() / divisor
  }

  override fun formatMoney(
    money: Cursor,
    addBrackets: Boolean,
  ): UiText {
    val amountInMajorUnits = money.toMajorUnits()
    val formattedAmount = getCurrencyFormat(money.currency).format(amountInMajorUnits)

    return if (addBrackets) {
      UiText.fromTemplate(StringRes.amount_in_brackets, formattedAmount)
    } else {
      UiText.fromText(formattedAmount)
    }
  }
}
