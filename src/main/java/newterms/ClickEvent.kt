/*
 * The clicks of the terms screen: a link click with its URL, and accepting the terms.
 */
package newterms

sealed class ClickEvent {
    data class LinkClick(val url: String) : ClickEvent()

    data object AcceptTerms : ClickEvent()
}
