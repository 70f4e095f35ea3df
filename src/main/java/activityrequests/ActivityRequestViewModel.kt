/*
 * Passes intents from the app component's activity-request flow to a view model that an activity
 * can collect, and starts each one it receives.
 */
package activityrequests

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import injection.AppComponent
import kotlinx.coroutines.flow.Flow

/**
 * Intents that code without an activity needs started, e.g. a settings screen.
 */
class ActivityRequestViewModel(private val requests: Flow<Intent>) : ViewModel() {

    fun requests(): Flow<Intent> = requests
}

/**
 * Builds this view model whatever class is asked for, casting it unchecked to T.
 */
object ActivityRequestViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ActivityRequestViewModel(AppComponent.get().activityRequests()) as T
}

fun Activity.handleActivityRequest(request: Intent) {
    startActivity(request)
}
