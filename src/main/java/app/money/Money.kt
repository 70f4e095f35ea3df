/*
 * Holds a currency amount; zero counts as empty whatever the currency.
 */
package app.money

data class Money(
    val amount: Int,
    val currency: String,
) {
    fun isEmpty(): Boolean = amount == 0
}
