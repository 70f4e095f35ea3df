/*
 * Hands out the combined API that the given storage module already holds.
 */
package apimodule

import app.api.CombinedApi
import storage.StorageModule

class CombinedApiModule(private val storageModule: StorageModule) {
    fun combinedApi(): CombinedApi = storageModule.combinedApi
}
