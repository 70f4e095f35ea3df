/*
 * Makes Cursor another name for app.money.Money within package account.
 */
package account

typealias Cursor = app.money.Money
