/*
 * Closed set of error cases the support dialogs can show, each carrying the text and email fields
 * its dialog needs.
 */
package contact.selvatec

sealed class SupportInfo {

    data class GenericError(val message: String) : SupportInfo()
    data class SelvaTec(
        val message: String,
        val email: String,
        val subject: String,
        val body: String
    ) : SupportInfo()

    data class ProviderEmail(
        val message: String,
        val email: String
    ) : SupportInfo()
}
