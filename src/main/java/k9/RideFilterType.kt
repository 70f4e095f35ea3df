package k9

import outcome.Result2
import registration.SettingFailure
import registration.SettingUpdate

/** Stores the user's newsletter subscription for the e-mail address [fieldName] at the backend. */
interface RideFilterType {
    suspend fun setUserNewsletter(version: Int, fieldName: String, enabled: Boolean): Result2<SettingUpdate, SettingFailure>
}
