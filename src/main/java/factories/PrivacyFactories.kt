package factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import privacySettings.PrivacySettingsViewModels
import storage.StorageModule

/** Builds the privacy settings' view model from the app's API and user profile. */
object PrivacyFactories {
    val viewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = StorageModule.instance.let {
            @Suppress("UNCHECKED_CAST")
            PrivacySettingsViewModels.create(it.combinedApi, it.userProfileRepository) as T
        }
    }
}
