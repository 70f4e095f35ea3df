/*
 * Three form states: empty before data, editable with a submit flag, or failed while keeping
 * values.
 */
package editname

sealed interface EditNameState {
  data object Idle : EditNameState
  data class Editing(
    val text: String,
    val secondaryText: String,
    val canSubmit: Boolean,
  ) : EditNameState
  data class Failure(
    val primary: String,
    val secondary: String,
  ) : EditNameState
}
