/*
 * Whether the dialog shows name fields, and their typed text.
 */
package zalnotro

sealed interface NameInputFields {
    data class Available(
        val firstName: String,
        val lastName: String
    ) : NameInputFields
    data object Unavailable : NameInputFields
}
