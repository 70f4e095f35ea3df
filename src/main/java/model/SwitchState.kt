package model

/** A settings switch as shown: its value, and whether a change of it is still being saved. */
data class SwitchState(private val checked: Boolean, private val progressVisible: Boolean) {
    fun checked() = checked

    fun progressVisible() = progressVisible
}
