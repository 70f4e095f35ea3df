/*
 * Classifies failed backend calls as offline, a message for the user, or generic, and builds
 * Result2 failures that carry them. RideResultFactory's many names reduce to three builders:
 * withMessage wraps text in Error, connectivityFailure uses Offline, and unexpectedFailure uses
 * Generic. The companion adds further aliases for the same objects and builders.
 */
package api

import outcome.Result2
import text.UiText

/** Why a call to the backend failed, as the screens tell it. */
sealed class ApiOutcomes {
    /** The backend could not be reached. */
    data object Offline : ApiOutcomes()

    /** The backend answered with a message for the user. */
    open class Message(val text: UiText) : ApiOutcomes() {
        val message: UiText get() = text

        /**
         * Equality looks only at the text, and Error inherits it, so a Message and an Error with
         * the same text are equal and hash alike.
         */
        override fun equals(other: Any?) = other is Message && other.text == text

        override fun hashCode() = text.hashCode()
    }

    /**
     * This is the kind withMessage builds; outcome returns this same object typed as Message.
     */
    class Error(text: UiText) : Message(text) {
        val outcome: Message get() = this
    }

    /** Any other failure. */
    data object Generic : ApiOutcomes()

    /** The backend's message for the user, if it sent one. */
    fun userMessage(): UiText? = (this as? Message)?.text

    object RideResultFactory {
        /**
         * A success carrying Unit, for calls that return nothing else.
         */
        fun ok(): Result2<Unit, Nothing> = Result2.ActionOutcomeSuccess(Unit)

        fun withMessage(text: UiText): Result2<Nothing, ApiOutcomes> = Result2.ActionOutcomeFailure(Error(text))

        /**
         * A plain string is wrapped with UiText.fromString before it becomes an Error.
         */
        fun withMessage(text: String): Result2<Nothing, ApiOutcomes> = withMessage(UiText.fromString(text))

        fun failureWithMessage(text: UiText) = withMessage(text)

        fun failureWithText(text: String) = withMessage(text)

        fun failureWithText(text: UiText) = withMessage(text)

        fun fromMessage(text: String) = withMessage(text)

        fun fromMessage(text: UiText) = withMessage(text)

        fun apiError(text: UiText) = withMessage(text)

        fun apiFailure(text: UiText) = withMessage(text)

        fun connectivityFailure(): Result2<Nothing, ApiOutcomes> = Result2.ActionOutcomeFailure(Offline)

        fun connectivityError() = connectivityFailure()

        fun connectionFailure() = connectivityFailure()

        fun connectionError() = connectivityFailure()

        fun unexpectedFailure(): Result2<Nothing, ApiOutcomes> = Result2.ActionOutcomeFailure(Generic)

        fun generic() = unexpectedFailure()

        fun genericError() = unexpectedFailure()

        fun genericFailure() = unexpectedFailure()

        fun unknownError() = unexpectedFailure()

        fun unknownFailure() = unexpectedFailure()

        fun failureWithDefaultMessage() = unexpectedFailure()
    }

    /**
     * These aliases refer to the same two singleton objects, so each compares equal to Offline or
     * Generic.
     */
    companion object {
        val Connectivity = Offline
        val NetworkUnavailable = Offline
        val Other = Generic
        val Unexpected = Generic
        val Unknown = Generic
        val GenericFailure = Generic
        val PlainFailure = Generic

        @Suppress("FunctionName")
        fun UiMessageFailure(text: UiText): ApiOutcomes = Error(text)

        fun networkError() = RideResultFactory.connectivityFailure()

        fun serverError(message: UiText) = RideResultFactory.withMessage(message)

        fun unknownError() = RideResultFactory.unexpectedFailure()
    }
}
