/*
 * Builds a new Dagger component from MarketingComponent.instance on each create call and returns
 * its presenter cast unchecked to T, whatever class was requested.
 */
package marketing.primer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.marketing.MarketingComponent

class MarketingPrimerViewModelFactory : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    @Suppress("UNCHECKED_CAST")
    return DaggerMarketingPrimerComponent.builder()
      .marketingComponent(MarketingComponent.instance)
      .build()
      .getPresenter() as T
  }
}
