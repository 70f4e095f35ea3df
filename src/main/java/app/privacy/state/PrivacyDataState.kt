package app.privacy.state

import text.UiText

/** The user's privacy data: not loaded yet, loaded, or failed to load before any data arrived. */
sealed class PrivacyDataState {

    data object Idle : PrivacyDataState()

    data class Data(
        val key: String,
        val version: Int,
        val label: String?,
        val marketing: PrivacyFlag?,
        val analytics: PrivacyFlag?,
        val thirdParty: PrivacyFlag?,
        val required: Boolean,
        val enabled: Boolean,
    ) : PrivacyDataState()

    data class Error(val message: UiText?) : PrivacyDataState()
}
