/*
 * Defines how a phone call for a trip is requested and the sealed result the request yields.
 */
package app.galtatix

import text.UiText

interface CallDataSource {

    sealed class CallResult {
        data class SuccessResult(val message: UiText) : CallResult() {
            override fun toString(): String = "Success(message=$message)"
        }
    }

    suspend fun requestCall(tripId: String): CallResult

}
