/*
 * Actions the edit-name screen reports; the fragment turns each into navigation or a view-model
 * call.
 */
package editname

sealed interface EditNameEvent {
  data object SubmitRequest : EditNameEvent
  data object FocusChange : EditNameEvent
  data class FieldEdit(val value: String) : EditNameEvent
  data class FieldChange(val value: String) : EditNameEvent
  data object Cancel : EditNameEvent
}
