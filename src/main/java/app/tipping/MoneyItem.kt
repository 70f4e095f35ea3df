/*
 * Pairs a money amount with an Int label resource, so tip and fee amounts share one sealed type
 * and each subtype fixes its own label.
 */
package app.tipping

import payment.Money
import resources.MoneyLabels

public sealed interface MoneyItem {
    public val money: Money

    public val labelRes: Int

    public class TipAmountItem(
        override val money: Money,
    ) : MoneyItem {
        public override val labelRes: Int = MoneyLabels.tipAmount
    }

    public class FeeAmountItem(
        override val money: Money,
    ) : MoneyItem {
        public override val labelRes: Int = MoneyLabels.feeAmount
    }
}
