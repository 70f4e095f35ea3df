/*
 * Declares the marketing provider's actions as suspend interfaces: start it, read the
 * configuration, initialize it for a named user, and turn it off.
 */
package action

interface StartMarketingToolAction {
    suspend fun execute()
}

interface GetMarketingConfigurationAction {
    suspend fun execute(): MarketingConfigResult

    data class MarketingConfigResult(val isSdkEnabled: Boolean, val configuration: MarketingConfiguration?)

    data class MarketingConfiguration(val isEnabled: Boolean, val userAllowed: Boolean?, val airshipNamedUserId: String?)
}

interface InitializeMarketingAction {
    suspend fun execute(airshipNamedUserId: String)
}

interface DeInitializeMarketingAction {
    suspend fun execute()
}
