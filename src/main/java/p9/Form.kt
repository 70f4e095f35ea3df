package p9

import registration.RegistrationChange

/** The newsletter switch's value, and the request still waiting for the backend's answer. */
data class Form(val enabled: Boolean, val pending: Pending? = null) {
    data class Pending(val enabled: Boolean, val focus: RegistrationChange.FocusChange)
}
