/*
 * Creates the referrals prompt view model by building a fresh Dagger referrals component from the
 * core, user, data, analytics and config components plus the given app name wrapped in AppName.
 * Apart from its final accessor it matches ReferralsViewModelFactory.
 */
package referrals

import tracking.AnalyticsComponent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import config.ConfigComponent
import core.CoreComponent
import data.DataComponent
import user.UserComponent

class ReferralsPromptViewModelFactory(
    private val appName: String,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DaggerReferralsComponent.builder()
            .coreComponent(CoreComponent.get())
            .userComponent(UserComponent.get())
            .appName(AppName(appName))
            .dataComponent(DataComponent.get())
            .analyticsComponent(AnalyticsComponent.get())
            .configComponent(ConfigComponent.get())
            .build()
            .referralsPromptViewModel() as T
    }
}
