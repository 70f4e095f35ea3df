/*
 * Another name for app.money.Money within the pricing package.
 */
package pricing

typealias PriceValue = app.money.Money
