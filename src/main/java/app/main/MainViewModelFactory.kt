/*
 * Builds a fresh app component on each create call and returns its main view model, cast unchecked
 * to the requested class.
 */
package app.main

import injection.AppComponent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object MainViewModelFactory : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    val appComponent =
        AppComponentProvider.get().with(AppComponent.create()).build()
    return appComponent.mainViewModel() as T
  }
}
