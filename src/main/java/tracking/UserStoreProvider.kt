package tracking

import outcome.Result2
import registration.SettingFailure
import registration.SettingUpdate

/** Stores the user's tracking consent at the backend. */
interface UserStoreProvider {
    suspend fun setUserTracking(version: Int, on: Boolean): Result2<SettingUpdate, SettingFailure>
}
