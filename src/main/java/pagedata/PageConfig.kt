package pagedata

/** The country calling code sent with the numbers typed on the phone number page. */
data class PageConfig(val countryCode: String)
