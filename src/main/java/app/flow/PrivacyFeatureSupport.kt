package app.flow

import knot.ActionsBuilder
import knot.ClassActionBinding
import knot.addAction
import registration.MessageCenterListener
import strings.StringRes
import text.UiText

/** The signal of a switch as an action of its knot, called in the form `ReceiptActions.toAction(signal)`. */
object ReceiptActions {
    fun toAction(signal: MessageCenterListener) = signal.toAction()
}

/** The message shown when receipts or the newsletter are turned on without an e-mail address. */
object ErrorMessages {
    fun fallback(): UiText = UiText.fromRes(StringRes.emailRequiredError)

    fun current(): UiText = fallback()
}

typealias DeQ750VersionInfo = ErrorMessages

fun ActionsBuilder<Any, Any>.bind(binding: ClassActionBinding<*, *>) = addAction(binding)
