/*
 * The sending side of support messages: report passes one message on.
 */
package contact.selvatec

interface SupportNotifier {
    fun report(message: String)
}
