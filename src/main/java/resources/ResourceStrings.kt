/*
 * Gathers Android string resource ids under shorter camelCase names. Callers read the Int id from
 * this object rather than from R.string.
 */
package resources

/**
 * Each property only holds a resource reference, not the text. A Context or Resources must still
 * turn the id into the localized string.
 */
object ResourceStrings {
    val applyForDiscount: Int = R.string.apply_for_discount
    val deleteAccountAction: Int = R.string.delete_account_action
    val deleteAccountTitle: Int = R.string.delete_account_title
    val deleteDialogMessage: Int = R.string.delete_dialog_message
    val deleteDialogTitle: Int = R.string.delete_dialog_title
    val discountNote: Int = R.string.discount_note
    val editTitle: Int = R.string.edit_title
    val emailBody: Int = R.string.email_body
    val emailSubject: Int = R.string.email_subject
    val helpTitle: Int = R.string.help_title
    val initializing: Int = R.string.initializing
    val sectionDanger: Int = R.string.section_danger
    val sectionDiscount: Int = R.string.section_discount
    val sectionHeader: Int = R.string.section_header
    val settingsTitle: Int = R.string.settings_title
    val toolbarTitle: Int = R.string.toolbar_title
}
