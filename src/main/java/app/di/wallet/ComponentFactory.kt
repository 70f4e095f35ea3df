/*
 * Builds the wallet component factory with the combined API module over StorageModule.create().
 */
package app.di.wallet

import apimodule.CombinedApiModule
import storage.StorageModule

fun create(): WalletComponentFactory = WalletComponent.builder()
    .setModule(CombinedApiModule(StorageModule.create()))
    .build()
