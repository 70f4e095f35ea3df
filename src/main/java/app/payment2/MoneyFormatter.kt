/*
 * Formats money as UI text; implementers supply only formatMoney.
 */
package app.payment2

import app.money.Money
import text.UiText

interface MoneyFormatter {

  fun formatMoney(money: Money, addBrackets: Boolean = false): UiText

  /**
   * isPrefix is passed on as addBrackets.
   */
  fun format(moneyInMinorUnits: Money, isPrefix: Boolean = false): UiText = formatMoney(moneyInMinorUnits, isPrefix)

  /**
   * The call form never adds brackets.
   */
  operator fun invoke(money: Money): UiText = formatMoney(money)
}
