package app.di.wallet

import storage.StorageModule

/**
 * Each call builds the wallet component with a newly created storage module.
 */
fun create(): WalletComponent = DaggerWalletComponent.builder()
    .storageModule(StorageModule.create())
    .build()
