/*
 * Wraps a listener in a SubmitRequest so reducers can emit it.
 */
package app.flow

import registration.MessageCenterListener
import registration.RegistrationChange

fun MessageCenterListener.toAction() = RegistrationChange.SubmitRequest(this)
