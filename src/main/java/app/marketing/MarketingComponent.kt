/*
 * Declares read access to the marketing scope, the marketing actions and a tag string. Its
 * companion holds a single shared instance.
 */
package app.marketing

import actions.DeleteMarketingMessagesAction
import actions.InitializeMarketingAction
import actions.MarketingAdapterAction
import actions.MarketingAdapterStateAction
import actions.MarketingConfigurationAction
import actions.MarketingFeatureFlagAction
import actions.SetMarketingForUserAction
import actions.SetMarketingMessageCenterAction
import actions.SetMarketingPushAction
import actions.StreamMarketingMessagesAction
import actions.UserMarketingAction

interface MarketingComponent {

    /**
     * ActionScope exposes a Flow<String>. MarketingEventLoop is one implementation, and it emits
     * message-centre ids.
     */
    val marketingScope: ActionScope

    val marketingAdapterStateAction: MarketingAdapterStateAction
    val marketingConfigurationAction: MarketingConfigurationAction
    /**
     * Typed as SetMarketingForUserAction, whatever the name suggests.
     */
    val marketingServiceAction: SetMarketingForUserAction
    /**
     * Holds the DeleteMarketingMessagesAction.
     */
    val marketingPlatformAction: DeleteMarketingMessagesAction
    val userMarketingAction: UserMarketingAction
    val marketingFeatureFlagAction: MarketingFeatureFlagAction
    val initializeMarketingAction: InitializeMarketingAction
    val inboxMarketingMessagesStreamAction: StreamMarketingMessagesAction
    val marketingAdapterAction: MarketingAdapterAction
    val marketingTag: String
    val setMarketingPushAction: SetMarketingPushAction
    val setMarketingMessageCenterAction: SetMarketingMessageCenterAction

    companion object MarketingComponentHolder {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException. A later
         * assignment replaces it for every reader.
         */
        lateinit var instance: MarketingComponent
    }
}
