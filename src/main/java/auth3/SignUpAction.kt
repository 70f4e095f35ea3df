/*
 * Sends a sign-up and turns its outcome into what the form shows. Implementers supply signUp for
 * any RegistrationChange. submit runs it with the form's Submit data, whose request() builds the
 * API body.
 */
package auth3

import com.dormeria.lib.api.models.ApiSignUpRequest
import outcome.Result2
import outcome.toFailure
import outcome.toSuccess
import text.UiText

interface SignUpAction {
    suspend fun signUp(registration: RegistrationChange): Result2<Unit, Result>

    /**
     * Success maps to Unit. A Done failure carries no text, so it becomes Unknown, and an Error's
     * text is passed on as Message.
     */
    suspend fun submit(form: Submit): Result2<Unit, SignUpError> =
        when (val result = signUp(form)) {
            is Result2.Success -> Unit.toSuccess()
            is Result2.Failure -> when (val error = result.error) {
                Result.Done -> SignUpError.Unknown.toFailure()
                is Result.Error -> SignUpError.Message(error.text).toFailure()
            }
        }

    interface RegistrationChange {
        fun request(): ApiSignUpRequest
    }

    data class Submit(
        val firstName: String,
        val lastName: String,
        val email: String,
        val newsletterActivated: Boolean,
        val receiptsActivated: Boolean,
        val minAgeConfirmed: Boolean?,
    ) : RegistrationChange {
        /**
         * A blank email is sent as null, so "  " gives email = null. Terms are always sent as
         * accepted, and a null minAgeConfirmed stays null.
         */
        override fun request() = ApiSignUpRequest(
            firstName = firstName,
            lastName = lastName,
            email = email.ifBlank { null },
            termsAccepted = true,
            newsletter = newsletterActivated,
            receipts = receiptsActivated,
            minimumAgeConfirmed = minAgeConfirmed,
        )
    }

    sealed class Result {
        data object Done : Result()
        data class Error(val text: UiText) : Result()
    }

    sealed class SignUpError {
        data object Unknown : SignUpError()
        data class Message(val text: UiText) : SignUpError()
    }
}
