/*
 * Models the tipping dialog's state as a sealed hierarchy. Initial has no data, Pending holds only
 * a ride id, and Loaded holds the tip positions, payment methods and selection flags. Loaded is an
 * immutable data class, so any change means copying it with new values.
 */
package app.tipping

import optional.getOrNull
import payment.PaymentMethod
import payment.Position
import java.util.Optional

sealed class TippingState {

    data object Initial : TippingState()

    data class Pending(val rideId: String) : TippingState()

    /**
     * [first], [second] and [third] are the fixed tips, [fourth] the largest tip allowed (none when
     * null) and [fifth] the smallest; [current] is the custom amount.
     */
    data class Loaded(
        val rideId: String,
        val current: Position,
        val first: Position,
        val second: Position,
        val third: Position,
        val fourth: Position?,
        val fifth: Position,
        val paymentMethod: PaymentMethod?,
        val availablePaymentMethods: List<PaymentMethod>,
        val extra: Optional<out MoneyItem> = Optional.empty(),
        val selectedOption: TipOption = TipOption.None,
        val fixedSelected: Boolean = false,
        val sending: Boolean = false,
    ) : TippingState() {
        /**
         * These accessors give the positional fields their names: first is amount(), second fee(),
         * third balance(), fifth minTip() and fourth maxTip().
         */
        fun amount(): Position = first

        fun fee(): Position = second

        fun balance(): Position = third

        fun minTip(): Position = fifth

        fun maxTip(): Position? = fourth

        fun currentTip(): Position = selectedPositionOf()

        fun isCustomTip(): Boolean = fixedSelected

        fun paymentMethod(): PaymentMethod? = paymentMethod

        fun selectedTipOption(): TipOption = selectedOption

        fun error(): Boolean = sending

        /**
         * An Optional<out MoneyItem> cannot be returned as Optional<MoneyItem>, so the value is
         * unwrapped and wrapped again. An empty extra gives an empty Optional.
         */
        fun moneyItem(): Optional<MoneyItem> = Optional.ofNullable(extra.getOrNull())
    }
}

enum class TipOption { None, First, Second, Third }

/**
 * Top-level form of selectedPositionOf, for callers that do not use the extension.
 */
fun selectedPositionOf(state: TippingState.Loaded): Position = state.selectedPositionOf()
