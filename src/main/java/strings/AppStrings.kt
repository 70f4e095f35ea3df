/*
 * Ids of five string resources, all prefixed sepa, exposed as Int properties for use outside the
 * resource class.
 */
package strings

object AppStrings {
    val sepaDeleteMessage: Int = R.string.sepa_delete_message
    val sepaDeleteTitle: Int = R.string.sepa_delete_title
    val sepaEmailChooserTitle: Int = R.string.sepa_email_chooser_title
    val sepaEmailSubject: Int = R.string.sepa_email_subject
    val sepaListTitle: Int = R.string.sepa_list_title
}
