package p9

/**
 * The newsletter switch: nothing known yet, or the user's [Loaded.version], e-mail address
 * ([Loaded.fieldName]) and the switch ([Loaded.form] null when the newsletter is not offered).
 */
sealed class FormState {

    data object Idle : FormState()

    data class Loaded(val version: Int, val fieldName: String?, val form: Form?) : FormState()
}
