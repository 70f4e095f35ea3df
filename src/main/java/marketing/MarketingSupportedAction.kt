package marketing

import action.GetMarketingConfigurationAction

interface MarketingSupportedAction {
    suspend fun execute(): Boolean
}

/** Marketing is supported where the app's marketing configuration enables it for the signed-in user's app. */
class MarketingConfigurationSupport(private val configuration: GetMarketingConfigurationAction) : MarketingSupportedAction {
    override suspend fun execute(): Boolean =
        runCatching { configuration.execute().configuration?.isEnabled == true }.getOrDefault(false)
}
