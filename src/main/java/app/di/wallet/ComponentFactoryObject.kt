/*
 * Gives object-style access to the package-level create() function that builds the wallet
 * component factory.
 */
package app.di.wallet

object ComponentFactory {
    fun create(): WalletComponentFactory = app.di.wallet.create()
}
