/*
 * Builds a page service over the combined API and a page config with the default phone country
 * code.
 */
package network

import app.api.CombinedApi
import drawer.DrawerRepository
import injection.AppComponent
import pagedata.PageConfig
import pagedata.PageService
import storage.StorageModule
import ui.PhoneNumberFormatter

class NetworkModule(api: CombinedApi) {
    val pageService = PageService(api)
    val pageConfig = PageConfig(countryCode = PhoneNumberFormatter.DEFAULT_COUNTRY_CODE)

    /** The app's navigation drawer, which the ride screen opens. */
    fun networkFactory(): DrawerRepository = AppComponent.get().drawerRepository()

    companion object {
        // Each call builds a new module from the storage module's API, so the services it creates
        // are not shared.
        fun get() = NetworkModule(StorageModule.get().combinedApi)
    }
}
