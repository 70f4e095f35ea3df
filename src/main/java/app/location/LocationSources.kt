/*
 * Contracts for the location feature's sources. FlowSource and LocationSource add default members
 * that only delegate, so implementers supply just getFlow and locationFlow.
 */
package app.location

import androidx.fragment.app.FragmentActivity
import geo.Area
import io.reactivex.rxjava3.core.Flowable
import java.util.Optional
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface FlowSource {
    fun getFlow(): StateFlow<Boolean>

    /**
     * Returns the StateFlow typed as a plain Flow, so invoke callers see no value property.
     */
    operator fun invoke(): Flow<Boolean> = getFlow()
}

interface PermissionRefresher {
    fun refreshPermissionState()
}

interface PermissionRequestSource {
    suspend fun requestLocationPermission(activity: FragmentActivity): PermissionResult

    sealed interface PermissionResult {
        data object Granted : PermissionResult
        /**
         * Denied is itself sealed, so a when must handle both denial kinds or Denied as a whole.
         */
        sealed interface Denied : PermissionResult {
            data object Temporarily : Denied
            data object Permanently : Denied
        }
    }
}

interface FlagReader {
    suspend fun readFlag(): Boolean
}

interface CreditItem {
    suspend fun saveFlag()
}

interface LocationSource {
    fun locationFlow(): Flowable<Optional<Area>>

    fun execute(): Flowable<Optional<Area>> = locationFlow()
}
