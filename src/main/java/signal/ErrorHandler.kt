package signal

import signals.Signaler

/** A [Signaler] that carries signals of any type. */
open class ErrorHandler : Signaler<Any>() {

    companion object {
        fun create(): ErrorHandler = ErrorHandler()
    }
}
