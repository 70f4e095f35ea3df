package network

import app.api.CombinedApi
import pagedata.PageConfig
import pagedata.PageService
import ui.PhoneNumberFormatter

class NetworkModule(api: CombinedApi) {
    val pageService = PageService(api)
    val pageConfig = PageConfig(countryCode = PhoneNumberFormatter.DEFAULT_COUNTRY_CODE)
}
