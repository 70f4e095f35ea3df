package receipt

import api.ApiOutcomes
import outcome.Result2
import registration.SettingUpdate

/** Stores whether the user gets receipts by e-mail, to the address [text], at the backend. */
interface GetBookingsForPageAction {
    suspend fun execute(version: Int, text: String, on: Boolean): Result2<SettingUpdate, ApiOutcomes>
}
