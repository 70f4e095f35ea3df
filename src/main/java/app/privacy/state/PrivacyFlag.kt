package app.privacy.state

/** One consent of the privacy data; a flag that is not asked for is absent (null). */
data class PrivacyFlag(val value: Boolean)
