/*
 * Builds the marketing primer's presenter from a MarketingComponent. The builder requires the
 * component first; after that, each getPresenter call makes a new presenter over a new
 * SetMarketingPreference wired to the component's service, message-center and push actions.
 */
package marketing.primer

import app.coroutines.callbacks.SetMarketingPreference
import app.marketing.MarketingComponent

internal class DaggerMarketingPrimerComponent private constructor(
    private val marketingComponent: MarketingComponent,
) {
    fun getPresenter() = MarketingPrimerPresenter(
        SetMarketingPreference(
            marketingComponent.marketingServiceAction,
            marketingComponent.setMarketingMessageCenterAction,
            marketingComponent.setMarketingPushAction,
        )
    )

    class Builder {
        private var marketingComponent: MarketingComponent? = null

        fun marketingComponent(marketingComponent: MarketingComponent) = apply { this.marketingComponent = marketingComponent }

        // Throws IllegalStateException with this message when marketingComponent was never set.
        fun build() = DaggerMarketingPrimerComponent(checkNotNull(marketingComponent) { "MarketingComponent must be set" })
    }

    companion object {
        fun builder() = Builder()
    }
}
