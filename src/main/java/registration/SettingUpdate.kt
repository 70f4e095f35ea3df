package registration

import text.UiText

/** A privacy setting as the backend stored it, at the user's new [version]. */
data class SettingUpdate(val version: Int, val on: Boolean) {
    val enabled: Boolean get() = on
}

/** Why the backend did not store a privacy setting; a null [message] shows nothing. */
data class SettingFailure(val message: UiText?)
