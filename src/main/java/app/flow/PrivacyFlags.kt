package app.flow

import app.privacy.state.PrivacyFlag

/** A flag that is no longer asked for is dropped; an unchanged one keeps the held instance. */
infix fun PrivacyFlag?.merge(value: Boolean?): PrivacyFlag? = when {
    value == null -> null
    this?.value == value -> this
    else -> PrivacyFlag(value)
}
