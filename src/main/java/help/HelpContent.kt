/*
 * Help contact details; each contact field may be null, while both URLs default to empty strings
 * instead.
 */
package help

data class HelpContent(
    val text: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val sms: String? = null,
    val number: String? = null,
    val link: String? = null,
    val primaryUrl: String = "",
    val secondaryUrl: String = "",
)

typealias HelpData = HelpContent
