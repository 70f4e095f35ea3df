/*
 * Contract for loading the sign-up starting data and a user's account details. Each is returned as
 * a sealed result: data on success, or a failure carrying an optional message that callers branch
 * on.
 */
package auth3

import text.UiText

interface InitialDataSource {
    suspend fun loadBootstrap(): Result

    suspend fun load(): InitialDataResult

    sealed class InitialDataResult {
        data class Loaded(
            val hasReceipts: Boolean,
            val hasNewsletters: Boolean,
            val emailMandatory: Boolean,
            val minimumAge: Int?,
            val termsOfServiceUrl: String,
            val privacyPolicyUrl: String,
            val imprintUrl: String,
        ) : InitialDataResult()

        /**
         * message is null when no server text came back, for example after a non-Error bootstrap
         * failure or missing legal info.
         */
        data class LoadFailed(val message: UiText?) : InitialDataResult()
    }

    sealed class Result {
        data class Error(val message: UiText?) : Result()

        data class Ready(
            val userId: Int,
            val firstName: String?,
            val lastName: String?,
            val isBusiness: Boolean,
            val minimumAge: Int?,
            val accountName: String,
            val hasPaymentMethod: Boolean,
        ) : Result()
    }
}
