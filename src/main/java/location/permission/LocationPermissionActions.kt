package location.permission

import androidx.fragment.app.FragmentActivity

/** Asks the user for the location permission. */
interface RequestLocationPermissionAction {
    suspend fun execute(activity: FragmentActivity): Result

    suspend operator fun invoke(activity: FragmentActivity): Result = execute(activity)

    sealed interface Result {
        data object Granted : Result
        sealed interface Denied : Result {
            data object WithRationale : Denied
            data object WithoutRationale : Denied
        }
    }
}

/** Remembers that the permission rationale was seen, so it is not shown again. */
interface SuppressPermissionRationaleAction {
    suspend fun execute()
}
